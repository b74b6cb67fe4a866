/*
 * Builds the settings screen. onCreateView finds each row, attaches click handlers and syncs two
 * toggle icons with stored state, and onStart re-syncs the uninstall-protection icon with the
 * device policy service each time the page becomes visible. Rows open other screens or store
 * pages, flip a saved integer flag, turn the device-admin receiver on or off, or open dialogs that
 * choose a vault volume or copy photos between the vault storage path and a fixed backup folder.
 * Copies run in AsyncTasks that call the shared recursive copy helpers off the main thread and
 * report with a toast. Granting device admin is tied to onActivityResult by request code 17, which
 * then posts the saved email to a server.
 */
package com.app.applocker.applock.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.adapter.StorageListAdapter;
import com.app.applocker.applock.photovault.AboutusActivity;
import com.app.applocker.applock.photovault.ChangeEmailActivity;
import com.app.applocker.applock.utils.DeviceAdmin;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SettingFragment extends Fragment {
    /**
     * Clickable rows of the settings layout, bound in init; buttonClick gives each one its
     * listener.
     */
    RelativeLayout lout_rate, lout_ssecret_chat, lout_slockscreen, lout_more, laout_aboutus, lout_changeemail;
    /**
     * The device policy service and the admin receiver component together answer whether uninstall
     * protection is on, so both must be set before init and buttonClick run.
     */
    DevicePolicyManager mDPM;
    ComponentName mAdminName;
    ImageView notification;
    ImageView preventBtn;
    RelativeLayout lout_notification, preventUninstall;
    ProgressDialog pd;
    /**
     * Read in init to decide whether an ad is requested.
     */
    MySessionManager session;
    private RelativeLayout lout_backup, lout_storage;

    private StorageListAdapter storageAdapter;
    /**
     * Set by the backup dialog's handlers when they make the backup folder.
     */
    private File nomediaFile;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets this fragment take part in the options menu, so onCreateOptionsMenu runs and can
        // clear it.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // The policy service, admin component and session are created before init and buttonClick
        // because both read them: init checks the purchase state, and buttonClick asks whether the
        // admin is active.
        mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminName = new ComponentName(getActivity(), DeviceAdmin.class);
        session = new MySessionManager(getActivity());
        init(view);
        buttonClick();
        // A stored value of 1 shows the sound_off icon and anything else shows sound_on; the
        // notification row's click handler flips this same key.
        if (Utils.getIntegerFromUserDefaults(getActivity(), "is_service_running") == 1) {
            notification.setImageResource(R.drawable.sound_off);
        } else {
            notification.setImageResource(R.drawable.sound_on);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-checked on every start, not only at creation, so the icon follows an admin grant or
        // removal made on the system screen while this page was hidden. An inactive admin means
        // selected and sound_off.
        if (!mDPM.isAdminActive(mAdminName)) {
            preventBtn.setSelected(true);
            preventBtn.setImageResource(R.drawable.sound_off);
        } else {
            preventBtn.setSelected(false);
            preventBtn.setImageResource(R.drawable.sound_on);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops any items already in the menu, so this page shows no options.
        menu.clear();

    }


    public void init(View view) {
        lout_ssecret_chat = (RelativeLayout) view.findViewById(R.id.lout_ssecret_chat);
        lout_slockscreen = (RelativeLayout) view.findViewById(R.id.lout_slockscreen);
        lout_rate = (RelativeLayout) view.findViewById(R.id.lout_rate);
        lout_more = (RelativeLayout) view.findViewById(R.id.lout_more);
        laout_aboutus = (RelativeLayout) view.findViewById(R.id.laout_aboutus);

        lout_storage = (RelativeLayout) view.findViewById(R.id.lout_storage);
        lout_backup = (RelativeLayout) view.findViewById(R.id.laout_backup);
        lout_notification = (RelativeLayout) view.findViewById(R.id.lout_notification);
        preventUninstall = (RelativeLayout) view.findViewById(R.id.preventuninstall);
        lout_changeemail = (RelativeLayout) view.findViewById(R.id.lout_changeemail);

        notification = (ImageView) view.findViewById(R.id.notification);
        preventBtn = (ImageView) view.findViewById(R.id.preventBtn);


        // An ad is requested only for users who have not purchased.
        if (!session.isUserPurchased()) {
            loadAd(view);
        }

    }

    public void buttonClick() {
        lout_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setStorageDialog();
            }
        });
        lout_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setBackupDialog();
            }
        });

        lout_ssecret_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a store page through whichever app handles a VIEW intent for that address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.securechat"));
                startActivity(browserIntent);
            }
        });

        lout_slockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.lockscreen"));
                startActivity(browserIntent);
            }
        });

        lout_changeemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChangeEmailActivity.class);
                startActivity(intent);
            }
        });

        lout_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: a stored 1 becomes 0 with the sound_on icon, and anything else becomes 1
                // with sound_off, which matches how onCreateView picks the icon.
                if (Utils.getIntegerFromUserDefaults(getActivity(), "is_service_running") == 1) {
                    notification.setImageResource(R.drawable.sound_on);
                    Utils.saveIntegerToUserDefaults(getActivity(), "is_service_running", 0);
                } else {
                    Utils.saveIntegerToUserDefaults(getActivity(), "is_service_running", 1);
                    notification.setImageResource(R.drawable.sound_off);
                }
            }
        });

        lout_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the store address from this app's own package name, so the link follows
                // the installed package.
                String url = "https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        lout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target address comes from a string resource, so it can change without
                // touching code.
                String url = getString(R.string.more_from_us);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        laout_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutusActivity.class);
                startActivity(intent);
            }
        });

        // Same mapping as onStart, applied once here so the icon is right before the first start.
        if (!mDPM.isAdminActive(mAdminName)) {
            preventBtn.setSelected(true);
            preventBtn.setImageResource(R.drawable.sound_off);
        } else {
            preventBtn.setSelected(false);
            preventBtn.setImageResource(R.drawable.sound_on);
        }

        preventUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the admin is inactive, the user is asked first, and only Yes sends them to
                // the system screen. When it is active, a tap removes it at once with no prompt.
                if (!mDPM.isAdminActive(mAdminName)) {

                    // Create on click listener
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ComponentName componentName = new ComponentName(getActivity(), DeviceAdmin.class);
                                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Click on Activate button to not allow others to uninstall your application and set app as device admin.");
                                    // Request code 17 must match the case in onActivityResult,
                                    // where the grant is acted on. The icon itself is updated by
                                    // onStart when this page returns.
                                    startActivityForResult(intent, 17);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Enabling this feature other users can't unistall " + getResources().getString(R.string.app_name) + ". When you want to unistall the app turn off this.")
                            .setPositiveButton("Yes", onClickListener)
                            .setNegativeButton("No", onClickListener)
                            .show();

                } else {
                    // The icon is flipped here right away instead of waiting for onStart, since no
                    // other screen opens.
                    mDPM.removeActiveAdmin(mAdminName);
                    preventBtn.setSelected(true);
                    preventBtn.setImageResource(R.drawable.sound_off);
                }
            }
        });


    }

    /**
     * Requests an ad for the view in the layout and makes that view visible once an ad has loaded.
     * Any exception, such as the view not being found, is only logged, so the settings page still
     * works without an ad.
     */
    public void loadAd(final View view) {
        try {

            String deviceId = Utility.md5(Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID)).toUpperCase();

            final AdView adView = (AdView) view.findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            Log.i("TAG", "loadAd: " + ex.getMessage());
        }
    }


    /**
     * Shows a list of storage volumes for the vault. Labels and vault folder paths are built as
     * two parallel lists, so row i of the adapter pairs label i with path i.
     */
    private void setStorageDialog() {
        final Dialog rateUsDialog = new Dialog(getActivity());
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_storage);
        TextView txt_cancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
        RecyclerView rv_cell_numbers = (RecyclerView) rateUsDialog.findViewById(R.id.rv_storage);
        rv_cell_numbers.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView txt_ok = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog.dismiss();
            }
        });


        ArrayList<String> myStrings = new ArrayList<>();

        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        ArrayList<String> arrayListStoragePath = new ArrayList();
        // The vault's own folder on each volume, as the vault's storage dialog saves it.
        ArrayList<String> vaultPaths = new ArrayList<>();

        arrayListStoragePath = PreferenceUtils.getSdCardPaths(getActivity(), true);

        // With more than one path, index 1 is taken as the SD card and listed first. For example,
        // paths [primary, card] give two rows: card, then phone. A null or one-entry result gives
        // only the phone row.
        if (arrayListStoragePath != null && arrayListStoragePath.size() > 1) {
            myStrings.add("External Storage [SD Card]");
            myStrings.add("Internal Storage [Phone]");
            vaultPaths.add(arrayListStoragePath.get(1) + "/.Vault_Hidden");
            vaultPaths.add(Environment.getExternalStorageDirectory() + "/.Vault_Hidden");
        } else {
            myStrings.add("Internal Storage [Phone]");
            vaultPaths.add(Environment.getExternalStorageDirectory() + "/.Vault_Hidden");
        }


        // The host activity must be an AppCompatActivity, or this cast throws.
        storageAdapter = new StorageListAdapter((AppCompatActivity) getActivity(), myStrings, vaultPaths);
        rv_cell_numbers.setAdapter(storageAdapter);
        // OK only dismisses the dialog, just like Cancel.
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog.dismiss();
            }
        });

        rateUsDialog.show();

    }


    /**
     * Shows the fixed backup folder and offers two actions: OK copies the vault storage path into
     * that folder, and Cancel copies it back. Both handlers make sure the folder exists, start the
     * copy task only on KitKat or newer, and close the dialog right away while the task keeps
     * running.
     */
    private void setBackupDialog() {
        final Dialog rateUsDialog = new Dialog(getActivity());
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_backup);
        TextView txt_cancel = (TextView) rateUsDialog.findViewById(R.id.alert_btn_cancel);
        TextView txt_path = (TextView) rateUsDialog.findViewById(R.id.tv_backup_path);
        TextView txt_ok = (TextView) rateUsDialog.findViewById(R.id.alert_btn_ok);

        final File Folder = new File(Environment.getExternalStorageDirectory() + "/.Imageapplocker");

        // The folder's full path is shown to the user in parentheses.
        txt_path.setText("(" + Folder + ")");
        // The cancel button restores photos from the backup folder
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // createdir makes the folder and any missing parents, so the copy has a place to
                // read from or write to.
                createdir(Folder.toString());
                if (Folder.mkdir()) {
                    nomediaFile = new File(Environment.getExternalStorageDirectory() + "/.Imageapplocker/" + ".nomedia");

                    if (!nomediaFile.exists()) {
                        try {
                            nomediaFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Copies from the backup folder into the path saved under
                        // pref_def_storage_path, merging into what is there and overwriting
                        // same-named files.
                        new Restore(Folder, new File(new PreferenceUtils(getActivity()).getString(R.string.pref_def_storage_path))).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rateUsDialog.dismiss();
            }
        });

        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                createdir(Folder.toString());
                if (Folder.mkdir()) {
                    nomediaFile = new File(Environment.getExternalStorageDirectory() + "/.Imageapplocker/" + ".nomedia");

                    if (!nomediaFile.exists()) {
                        try {
                            nomediaFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Backup runs the other way, from the saved vault path into the backup
                        // folder. Copy errors reach the task's toast, while an error building the
                        // task is only printed.
                        new Backup(new File(new PreferenceUtils(getActivity()).getString(R.string.pref_def_storage_path)), Folder).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rateUsDialog.dismiss();
            }
        });


        rateUsDialog.show();

    }

    /**
     * Uses mkdirs, so missing parents are made too. An existing directory is left alone, and
     * failure is only printed, never thrown.
     */
    public void createdir(String Path) {

        File folder = new File(Path);
        if (folder.exists() && folder.isDirectory()) {
            Log.e("is directory", "true");

        } else {
            try {
                if (folder.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //If targetLocation does not exist, it will be created.
    public void copy(File src, File dst) throws IOException {
        // Directories recurse through copyDirectory. A plain file is copied only on KitKat or
        // newer, so on older releases only folders are made.
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                copyFile(src, dst);
            }
        }
    }

    private void copyDirectory(File src, File dst) throws IOException {

        // The target folder is made before its children so each nested copy has an existing
        // parent. Files already in it stay unless a same-named file overwrites them.
        if (!dst.exists()) {
            dst.mkdirs();
        }

        String[] files = src.list();

        // Each entry maps to the same name under dst; for example, src/a/b.jpg becomes
        // dst/a/b.jpg, with subfolders handled by copy calling back into this method.
        for (String file : files) {
            File srcFile = new File(src, file);
            File destFile = new File(dst, file);
            copy(srcFile, destFile);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void copyFile(File src, File dst) throws IOException {
        // The nested try-with-resources blocks close the output before the input, even when a read
        // or write throws.
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies up to 1024 bytes per pass until read returns -1 at end of file, so a
                // 2500-byte file takes writes of 1024, 1024 and 452. FileOutputStream truncates an
                // existing dst first.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    private void SavePreferences(String key, Boolean value) {
        // Stores a boolean in the private "pref" file; commit writes synchronously before
        // returning.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private Boolean getpreferences(String key) {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        // A missing key reads as false.
        Boolean id = prefs.getBoolean(key, false);
        return id;
    }

    private void preventUninstall() {
        // Posts the saved valid_email value under the field email to the address in the
        // uninstall_prevent string resource.
        RequestParams params = new RequestParams();
        params.put("email", Utils.getFromUserDefaults(getActivity(), "valid_email"));
        Log.e("app hide response", "" + params);
        AsyncHttpClient client = new AsyncHttpClient();
        // The client gives up after 60000 ms, which is 60 seconds.
        client.setTimeout(60000);   //milisecond 1000 = 1sec
        client.post(getString(R.string.uninstall_prevent), params, new PreventUninstallResponseHandler());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                // Only a successful grant from the admin screen triggers the server call; a cancel
                // leaves everything as it was.
                if (resultCode == getActivity().RESULT_OK) {
                    preventUninstall();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overrides success to log the reply and show a toast; onStart and onFinish only pass through
     * to the base class.
     */
    class PreventUninstallResponseHandler extends AsyncHttpResponseHandler {

        public PreventUninstallResponseHandler() {

        }

        @Override
        public void onStart() {
            // called before request is started
            super.onStart();
        }

        @Override
        public void onSuccess(String res) {
            super.onSuccess(res);
            Log.e("app hide response", "" + res);
            Toast.makeText(getActivity(), "Please check your Email. We sent More Deatils to your Email.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // called when request is finished

            super.onFinish();
        }

    }

    /**
     * Runs copy on a worker thread between a progress dialog shown on the main thread and a result
     * toast. The failed flag records only an IOException thrown by copy.
     */
    class Backup extends AsyncTask<Void, Void, Void> {


        private ProgressDialog loading;
        private boolean failed;
        File dest;
        File src;

        public Backup(File src, File dest) {
            this.src = src;
            this.dest = dest;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Errors creating or showing the dialog are swallowed and can leave loading null;
                // the catch in onPostExecute then covers that case.
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Backup your Photos... ");
                loading.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Runs off the main thread; it reads and writes files but touches no views.
                copy(src, dest);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void list) {
            super.onPostExecute(list);
            try {
                // The toast appears only while the dialog is still showing, so if the dialog was
                // dismissed earlier the result is not shown. Any exception here, such as from a
                // detached fragment, is swallowed.
                if (loading.isShowing()) {
                    loading.dismiss();
                    Toast.makeText(getActivity(), failed ? "Backup Failed" : "Backup Done", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Same flow as Backup with its own messages; the copy direction comes only from the src and
     * dest passed by the dialog's Cancel handler.
     */
    class Restore extends AsyncTask<Void, Void, Void> {


        private ProgressDialog loading;
        private boolean failed;
        File dest;
        File src;

        public Restore(File src, File dest) {
            this.src = src;
            this.dest = dest;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Restore your Photos... ");
                loading.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // An IOException partway through leaves the files copied so far in place, and
                // setting failed makes the toast read Restore Failed.
                copy(src, dest);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void list) {
            super.onPostExecute(list);
            try {
                // As in Backup, the result toast depends on the progress dialog still showing, and
                // errors here are swallowed.
                if (loading.isShowing()) {
                    loading.dismiss();
                    Toast.makeText(getActivity(), failed ? "Restore Failed" : "Restore Done", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
            }
        }
    }
}
