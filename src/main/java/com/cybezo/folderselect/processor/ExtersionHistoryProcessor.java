package com.cybezo.folderselect.processor;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.json.JSON;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of uploads from other apps: the folders uploaded to last and the files uploaded,
 * kept in the "extersion_history" preferences, the latest first.
 */
public class ExtersionHistoryProcessor {
    static final String PREFERENCES = "extersion_history";
    private static final String LOCATIONS = "locations";
    private static final String FILES = "files";
    /** How many locations and files the history keeps. */
    private static final int MAX_COUNT = 10;

    private final Context context;

    public ExtersionHistoryProcessor(Context context) {
        this.context = context;
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Forgets the whole history, on logout. */
    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    private static <T> List<T> read(Context context, String key, Class<T> type) {
        String json = getPreferences(context).getString(key, null);
        return json == null ? new ArrayList<T>() : new ArrayList<>(JSON.fromJsonList(json, type));
    }

    private static void write(Context context, String key, List<?> list) {
        getPreferences(context).edit().putString(key, JSON.toJson(list.size() > MAX_COUNT ? list.subList(0, MAX_COUNT) : list)).apply();
    }

    /**
     * The latest locations uploaded to, at most count, of one kind of space (null: any).
     */
    public List<SpaceLocation> getRecentLocations(SpaceType.Type type, int count) {
        List<SpaceLocation> recent = new ArrayList<>();
        for (SpaceLocation location : read(context, LOCATIONS, SpaceLocation.class)) {
            if (recent.size() < count && (type == null || location.spaceType != null && type.name().equals(location.spaceType.type))) {
                recent.add(location);
            }
        }
        return recent;
    }

    /** The location goes first in the history, as the latest one uploaded to. */
    public static void saveLocation(Context context, SpaceLocation location) {
        List<SpaceLocation> locations = read(context, LOCATIONS, SpaceLocation.class);
        locations.remove(location);
        location.timesamp = System.currentTimeMillis();
        locations.add(0, location);
        write(context, LOCATIONS, locations);
    }

    public static void removeLocation(Context context, SpaceLocation location) {
        List<SpaceLocation> locations = read(context, LOCATIONS, SpaceLocation.class);
        locations.remove(location);
        write(context, LOCATIONS, locations);
    }

    /** The latest files uploaded new versions of, at most count. */
    public List<FileItem> getRecentItems(int count) {
        List<FileItem> files = read(context, FILES, FileItem.class);
        return files.size() > count ? new ArrayList<>(files.subList(0, count)) : files;
    }

    /** The file goes first in the history, as the latest one a new version was uploaded of. */
    public static void saveHistory(Context context, FileItem fileItem) {
        List<FileItem> files = read(context, FILES, FileItem.class);
        files.remove(fileItem);
        files.add(0, fileItem);
        write(context, FILES, files);
    }

    public static void removeHistory(Context context, FileItem fileItem) {
        List<FileItem> files = read(context, FILES, FileItem.class);
        files.remove(fileItem);
        write(context, FILES, files);
    }
}
