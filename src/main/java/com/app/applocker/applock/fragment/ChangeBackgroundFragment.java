package com.app.applocker.applock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.applocker.BaseActivityNew;
import com.app.applocker.R;
import com.app.applocker.applock.adapter.BackgroundListAdapter;
import com.app.applocker.applock.object.BackgroundData;
import com.app.applocker.applock.photovault.MainActivity;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.Utils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.util.ArrayList;

/**
 * The lock screens' background: the "+" tile imports a picture from the gallery or the camera,
 * then come the imported picture, if any, and the built-in backgrounds. A tap on one saves it for
 * the app lock, the vault's PIN screens and the screen lock.
 */
public class ChangeBackgroundFragment extends Fragment implements ImageChooserListener {

    /** Request codes of the gallery and the camera, as the image chooser takes them. */
    public static final int PICK_PICTURE = 291;
    /**
     * Whichever code the manager was built with must come back unchanged through onImageResult.
     */
    public static final int CAPTURE_PICTURE = 294;

    private GridView grid;
    private ArrayList<BackgroundData> backgrounds;
    private ImageChooserManager imageChooserManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_background, container, false);
        ((BaseActivityNew) getActivity()).tvTitle.setText("Lock background");
        grid = (GridView) view.findViewById(R.id.gv_background);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View tile, int position, long id) {
                // Position 0 is always the import tile that initview adds first, so it opens the
                // source choice and saves nothing.
                if (position == 0) {
                    ShowImageSelectionDialog();
                    return;
                }
                BackgroundData background = backgrounds.get(position);
                String url = background.getUrl();
                // The imported picture's url is already Base64 image data and is saved as it is.
                // Any other url is a built-in index, loaded as drawable backgroundN and encoded;
                // for example, url "3" loads background3.
                if (url.equals(Utils.getFromUserDefaults(getActivity(), "gallary_image"))) {
                    save(url, background.getType());
                } else {
                    int drawable = getResources().getIdentifier("background" + url, "drawable", getActivity().getPackageName());
                    save(MainActivity.BitMapToString(BitmapFactory.decodeResource(getResources(), drawable)), background.getType());
                }
            }
        });
        // The grid must be found before initview fills it.
        initview();
        return view;
    }

    /**
     * Fills the grid again from the saved choice: the import tile, the imported picture, then
     * background1 to background15. A tile's type is its position.
     */
    public void initview() {
        backgrounds = new ArrayList<>();
        backgrounds.add(new BackgroundData("0", "0"));
        String gallery = Utils.getFromUserDefaults(getActivity(), "gallary_image");
        // Only a non-empty saved picture gets a tile of its own.
        if (!gallery.equals("")) {
            backgrounds.add(new BackgroundData("1", gallery));
        }
        // Types follow positions. With an imported picture, background1 gets type "2"; without one
        // it gets "1", so background1 to background15 take types 1 to 15.
        for (int i = 1; i <= 15; i++) {
            backgrounds.add(new BackgroundData(String.valueOf(backgrounds.size()), String.valueOf(i)));
        }
        grid.setAdapter(new BackgroundListAdapter(getActivity(), backgrounds));
    }

    /**
     * The lock screens paint "valid_background"; the screen lock reads its own copy, with the
     * marker "1" for image data ("2" would mean a path).
     */
    private void save(String background, String type) {
        Utils.saveToUserDefaults(getActivity(), Constant.PARAM_VALID_BACKGROUND, background);
        Utils.saveToUserDefaults(getActivity(), Constant.PARAM_VALID_IVDONE, type);
        Utils.saveToUserDefaults(getActivity(), Constant.PARAM_VALID_SCREENLOCKER, background);
        Utils.saveToUserDefaults(getActivity(), Constant.PARAM_VALID_IVDONE_SCREENLOCKER, "1");
        // The grid is rebuilt after every save, from the values just stored.
        initview();
    }

    public void ShowImageSelectionDialog() {
        final CharSequence[] items = {"Gallery", "Camera"};
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 is Gallery and item 1 is Camera, as in items. The manager stays in a
                // field because onImageResult submits the answer to it later.
                imageChooserManager = new ImageChooserManager(getActivity(), item == 0 ? PICK_PICTURE : CAPTURE_PICTURE, ".theme", true);
                imageChooserManager.setImageChooserListener(ChangeBackgroundFragment.this);
                imageChooserManager.choose();
            }
        }).show();
    }

    /** The host hands the gallery's or camera's answer here. */
    public void onImageResult(int requestCode, Intent data) {
        // Call this only after the source dialog has made the manager; the field is null until
        // then.
        imageChooserManager.submit(requestCode, data);
    }

    /**
     * The imported picture becomes the chosen background and the grid's second tile.
     */
    @Override
    public void onImageChosen(ChosenImage image) {
        // Only the chooser's small thumbnail is decoded and stored as text.
        String picture = MainActivity.BitMapToString(BitmapFactory.decodeFile(image.getFileThumbnailSmall()));
        // This is stored before save runs, so the initview that save calls finds the picture and
        // adds its tile.
        Utils.saveToUserDefaults(getActivity(), "gallary_image", picture);
        // Type "1" is the position the imported tile takes in initview.
        save(picture, "1");
    }

    /**
     * Chooser failures are ignored, and the background stays as it was.
     */
    @Override
    public void onError(String reason) {
    }
}
