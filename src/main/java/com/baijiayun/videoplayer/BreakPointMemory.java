/*
 * Remembers a playback position for each video so that playback can resume where it stopped. The
 * constructor opens a preferences store and loads a JSON list into memories. saveProgress keeps
 * that list with the most recent entry first and rewrites the whole list to preferences.
 * getSavedPosition reads a position back. Both lookups reuse the single query object, changing
 * only its videoId before memories.indexOf, so a match depends on the model's equals. After
 * release, loaded is false and both methods return early without touching the nulled fields.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baijiayun.videoplayer.bean.BreakPointMemoryModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class BreakPointMemory {

    public LinkedList<BreakPointMemoryModel> memories;
    public BreakPointMemoryModel query;
    public SharedPreferences flutterModelPreferences;
    /**
     * Margin in the units of pos: a position within threshold of duration counts as the end of the
     * video.
     */
    public int threshold = 5;
    public boolean loaded = false;
    public Gson gson = new Gson();

    public BreakPointMemory(Context context) {
        flutterModelPreferences = context.getSharedPreferences("BreakPointMemory", 0);
        query = new BreakPointMemoryModel(0,0,0);
        loadMemories();
    }

    /**
     * Missing, empty or unparsable stored JSON all give an empty list, so memories is non-null
     * whenever loaded is true.
     */
    public final void loadMemories() {
        String json = flutterModelPreferences.getString("BreakPointMemoryInfo", null);
        if (!TextUtils.isEmpty(json)) {
            try{
                Type type = new TypeToken<LinkedList<BreakPointMemoryModel>>() {
                }.getType();
                memories = gson.fromJson(json, type);
            }
            catch (Exception e) {
                e.printStackTrace();
                memories = new LinkedList<>();
            }
        } else {
            memories = new LinkedList<>();
        }
        loaded = true;
    }

    public void release() {
        loaded = false;
        gson = null;
        memories = null;
        query = null;
        flutterModelPreferences = null;
    }

    public void saveProgress(long videoId, int pos, int duration, boolean immediate) {
        if(videoId <= 0 || !loaded||duration==0){
            return ;
        }
        // only every 5 seconds, unless forced or close to the end
        if (((pos + threshold < duration) && !immediate) && pos % 5 != 0) {
            return;
        }
        query.videoId = videoId;
        int index = memories.indexOf(query);
        // A video with no saved entry is not added if it is already at its end.
        if (index < 0 && pos + threshold >= duration) {
            return;
        }
        BreakPointMemoryModel item;
        if (index < 0) {
            item = new BreakPointMemoryModel(videoId, pos, duration);
        } else {
            item = memories.remove(index);
            item.pos = pos;
            item.duration = duration;
        }
        // a video watched to the end is dropped from the list
        if (pos + threshold <= duration) {
            memories.addFirst(item);
        }

        // Caps the list at 100 entries by dropping the oldest entry at the tail.
        if (memories.size() > 100) {
            memories.removeLast();
        }
        flutterModelPreferences.edit().putString("BreakPointMemoryInfo", gson.toJson(memories)).apply();
    }


    public int getSavedPosition(long videoId) {
        if (!loaded) {
            return 0;
        }
        query.videoId = videoId;
        final int index = memories.indexOf(query);
        if (index < 0) {
            return 0;
        }
        return memories.get(index).pos;
    }
}
