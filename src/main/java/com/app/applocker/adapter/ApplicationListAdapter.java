/*
 * Shows the stored apps as a lockable list. A background task reads every app record from the
 * database, groups the records under two header rows and sorts them, then keeps a snapshot that
 * text filtering draws from. Each app row has a switch and an icon fetched from the package
 * manager; a user toggle writes that package's locked flag to the database and restarts the
 * locking service. The constructor starts loading at once, so the listener passed in must be ready
 * for startLoading and onLoadComplete. Filtering only has rows to work with after onLoadComplete,
 * because the snapshot is empty until then.
 */
package com.app.applocker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.data.DatabaseHelper;
import com.app.applocker.model.AppListInfo;
import com.app.applocker.service.SecureApplicationService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; app rows
     * and header rows use different layouts and holders.
     */
    public static final int APP_VIEW = 0;
    public static final int SEPERATOR_VIEW = 1;
    /**
     * The two header rows, in display order; loadApplicationsIntoList walks this list to lay out
     * the groups.
     */
    private ArrayList<AppListInfo> appCategories;

    /**
     * Raw rows from the database query, before grouping.
     */
    private List<AppListInfo> mInitialItems;
    /**
     * Last dirty state reported to the listener; it starts false.
     */
    private boolean mDirtyState;
    private LayoutInflater mInflater;
    private PackageManager packageManager;
    /**
     * The rows currently shown: rebuilt by loading, reordered by sort and cleared and refilled in
     * place by filter.
     */
    private ArrayList<AppListInfo> mItems;
    /**
     * True while a non-empty filter text is active; it makes every position report the app view
     * type.
     */
    boolean isFilter;
    Dao<AppListInfo, Integer> appInfoDao;
    /**
     * Copy of the full sorted list, taken when loading ends; filter refills from it, so clearing
     * the filter brings every row back.
     */
    private ArrayList<AppListInfo> appInfos = new ArrayList<>();
    private Context mContext;
    private DatabaseHelper databaseHelper = null;
    private OnEventListener mListener;

    public ApplicationListAdapter(Context mContext, OnEventListener listener, DatabaseHelper dbHelper) {
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = mContext.getPackageManager();
        mInitialItems = new ArrayList<>();
        mItems = new ArrayList<>();

        appCategories = new ArrayList<>();

        this.databaseHelper = dbHelper;
        // Headers are AppListInfo entries that carry a category priority; the grouping step
        // matches app priorities against it.
        appCategories.add(new AppListInfo(mContext.getString(R.string.systemlist_important), AppListInfo.PRIORITY_IMPORTANT_CATEGORY, true));
        appCategories.add(new AppListInfo(mContext.getString(R.string.systemlist_apps), AppListInfo.PRIORITY_NORMAL_CATEGORY, true));

        mListener = listener;

        // Loading runs on a background thread, so the list stays empty until onPostExecute fills
        // and sorts it.
        new LoaderClass().execute();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two codes from getItemViewType reach here; any other code yields no holder.
        if (viewType == APP_VIEW) {
            View root = mInflater.inflate(R.layout.application_list_item, parent, false);
            return new AppViewHolder(root);
        } else if (viewType == SEPERATOR_VIEW) {
            View root = mInflater.inflate(R.layout.application_list_item_category, parent, false);
            return new CategoryViewHolder(root);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Skips binding while the list is still empty, for example before loading completes.
        if (mItems.size() > 0) {
            final int viewType = getItemViewType(position);
            try {
                if (viewType == APP_VIEW) {
                    final AppListInfo appList = mItems.get(getRealPosition(position));

                    final AppViewHolder mainHolder = (AppViewHolder) holder;

                    // The app name is shown as the switch's own text rather than in a separate
                    // label.
                    mainHolder.lockAppSwitch.setText(appList.getAppName());

                    // The checked state is set before the new listener is attached, so this call
                    // can fire the listener left over from the row's previous binding; the
                    // isPressed check below stops that from writing to the database.
                    if (mItems.get(getRealPosition(position)).isLocked)
                        mainHolder.lockAppSwitch.setChecked(true);
                    else
                        mainHolder.lockAppSwitch.setChecked(false);

                /*
                OnCheckedChange of switch button
                 */
                    mainHolder.lockAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Only a real touch counts: programmatic setChecked calls made during
                            // binding don't mark the button pressed, so they change no stored
                            // state.
                            if (compoundButton.isPressed()) {
                                if (isChecked) {
                                    try {
                                        // The in-memory row is updated before the write, so a
                                        // rebind shows the new state even if the database update
                                        // fails.
                                        mItems.get(getRealPosition(position)).isLocked = true;
                                        UpdateBuilder<AppListInfo, Integer> updateBuilder = databaseHelper.getAppInfoDao().updateBuilder();
                                        // The update is keyed on package name, so every stored row
                                        // with that package gets the new flag; the position used
                                        // is the one captured when this row was bound.
                                        updateBuilder.where().eq("package_name", mItems.get(getRealPosition(position)).packageName);
                                        updateBuilder.updateColumnValue("islocked", true);
                                        updateBuilder.update();
                                        Log.v("TAG", "Locked-->" + mItems.get(getRealPosition(position)).packageName);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    mItems.get(getRealPosition(position)).isLocked = false;
                                    try {
                                        UpdateBuilder<AppListInfo, Integer> updateBuilder = databaseHelper.getAppInfoDao().updateBuilder();
                                        updateBuilder.where().eq("package_name", mItems.get(getRealPosition(position)).packageName);
                                        updateBuilder.updateColumnValue("islocked", false);
                                        updateBuilder.update();
                                        Log.v("TAG", "UnLocked-->" + mItems.get(getRealPosition(position)).packageName);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }

                                //Did someone touches it? Then restart the service to get it working with new parameters
                                SecureApplicationService.restart(mContext);
                            }
                        }
                    });

                    // The icon is looked up after the switch is bound to this row, so an app that
                    // is no longer installed still gets its own switch, and no icon: the row's
                    // icon is hidden until the lookup finds one.
                    mainHolder.app_icon.setVisibility(View.GONE);
                    ApplicationInfo info = packageManager.getApplicationInfo(appList.getPackageName(), 0);

                    Drawable appIcon = info.loadIcon(packageManager);

                    if (appIcon == null) {
                        mainHolder.app_icon.setVisibility(View.GONE);
                    } else {
                        mainHolder.app_icon.setVisibility(View.VISIBLE);
                        // The icon is applied as the view's background, not as its image source.
                        setBackgroundCompat(mainHolder.app_icon, appIcon);
                    }
                } else if (viewType == SEPERATOR_VIEW) {
                    // Header rows only show their name; they have no switch or icon.
                    final AppListInfo systemList = mItems.get(getRealPosition(position));
                    final CategoryViewHolder mainHolder = (CategoryViewHolder) holder;
                    mainHolder.listName.setText(systemList.appName);
                }
            } catch (PackageManager.NameNotFoundException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on the background thread from LoaderClass. For each header in order, it adds the
     * header, then every stored app whose priority is exactly one below that header's; a header
     * with priority 5 would collect apps with priority 4. Apps that match no header are left out.
     * If the query fails, the earlier raw list is used (empty at first), which leaves only the two
     * headers.
     */
    public void loadApplicationsIntoList() {

        try {
            appInfoDao = this.databaseHelper.getAppInfoDao();
            mInitialItems = (ArrayList<AppListInfo>) appInfoDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A new list is built rather than clearing the old one; the shown list only changes once
        // onPostExecute sorts and notifies.
        mItems = new ArrayList<>();

        for (AppListInfo app : appCategories) {
            mItems.add(app);
            for (AppListInfo app1 : mInitialItems) {
                if (app1.getPriority() == app.getPriority() - 1) {
                    mItems.add(app1);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return the size of the current list, which during filtering holds only the
        // matches.
        if (isFilter) {
            return mItems.size();
        } else
            return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While filtering, every row is bound as an app row; otherwise any row that isn't an app
        // is a header.
        if (isFilter) {
            return APP_VIEW;
        } else {
            return !mItems.get(getRealPosition(position)).isApp() ? SEPERATOR_VIEW : APP_VIEW;
        }
    }

    /**
     * Tells the listener only about changes, so repeated calls with the same state stay silent.
     */
    private void notifyDirtyStateChanged(boolean state) {
        if (mDirtyState != state) {
            mDirtyState = state;

            if (mListener != null) {
                mListener.onDirtyStateChanged(state);
            }
        }
    }

    /**
     * Sorts the list of items to take their position in the list into account.
     */
    public void sort() {
        // The order comes from AppListInfo's own comparison; afterwards the whole list is redrawn
        // and reported as no longer dirty.
        Collections.sort(mItems);
        notifyDataSetChanged();
        notifyDirtyStateChanged(false);
    }

    /**
     * Compaction for API compatibility. Uses new API on devices with that API available,
     * fallback to older version on others.
     *
     * @param view     View to set background drawable of.
     * @param drawable Drawable to set.
     */
    @SuppressLint("NewApi")
    private void setBackgroundCompat(View view, Drawable drawable) {
        // Below API 16 only the older setBackgroundDrawable call exists.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    private void setBackgroundCompat(View view, int res) {
        // Context.getDrawable exists from API 21; earlier versions load the resource through
        // ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.setBackground(mContext.getDrawable(res));
        else
            view.setBackground(ContextCompat.getDrawable(mContext, res));
    }

    /**
     * Rebuilds the shown list from the snapshot. Empty text restores the whole snapshot, headers
     * included, and ends filtering. Other text keeps the rows whose package name or app name
     * contains it, ignoring case, so "cam" matches an app named "Camera". Rows with a null package
     * name or app name never match.
     */
    public void filter(final String text) {

        mItems.clear();

        // A null text throws here; callers clear the filter by passing an empty string.
        if (text.isEmpty()) {
            mItems.addAll(appInfos);
            isFilter = false;
        } else {
            isFilter = true;
            // Iterate in the original List and add it to filter list...
            String filterPattern = text.toLowerCase();
            for (AppListInfo item : appInfos) {
                if (item.getPackageName() != null && item.getAppName() != null) { // Check if item applies to pattern
                    if (item.getPackageName().toLowerCase().contains(filterPattern) || item.getAppName().toLowerCase().contains(filterPattern)) {
                        // Skips a row already added, so equal entries in the snapshot show only
                        // once, by AppListInfo's own equality.
                        if (!mItems.contains(item)) {
                            mItems.add(item);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to an index in mItems; the mapping is one to one, so positions
     * index mItems directly.
     */
    private int getRealPosition(int position) {
        return position;
    }

    /**
     * A non-static inner task that reaches the adapter's fields and methods directly, which is
     * what the suppressed lint check warns about.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoaderClass extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts.
            mListener.startLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadApplicationsIntoList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after loading; sorting happens before the snapshot is taken,
            // so filter works from the sorted, grouped order.
            sort();
            // A copy rather than the same list, because filter clears mItems in place.
            appInfos = new ArrayList<>(mItems);
            if (mListener != null) {
                mListener.onLoadComplete();
            }
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        SwitchCompat lockAppSwitch;
        ImageView app_icon;

        public AppViewHolder(View inflate) {
            super(inflate);
            lockAppSwitch = (SwitchCompat) inflate.findViewById(R.id.lockAppSwitch);
            app_icon = (ImageView) inflate.findViewById(R.id.app_icon);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView listName;

        public CategoryViewHolder(View inflate) {
            super(inflate);
            listName = (TextView) inflate.findViewById(R.id.listName);
        }

    }
}
