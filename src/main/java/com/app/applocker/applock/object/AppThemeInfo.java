/*
 * Gson-mapped model for a JSON object whose "data" array is read into a list of entries, each
 * holding id, title, icon and description strings.
 */
package com.app.applocker.applock.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppThemeInfo {

    public class Data {
        @SerializedName("id")
        public String Id;

        @SerializedName("title")
        public String Title;

        @SerializedName("icon")
        public String Icon;

        @SerializedName("description")
        public String Description;


    }

    @SerializedName("data")
    public List<Data> listdata;


}
