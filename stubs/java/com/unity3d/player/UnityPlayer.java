/*
 * Stand-in for the Unity engine's player view; the engine is not rebuilt. It is a plain
 * solid-coloured view that writes each call from the activity to android.util.Log.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * No engine runs: lifecycle calls change no state and UnitySendMessage reaches no game object.
 */
public class UnityPlayer extends FrameLayout {

    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(34, 44, 60));
        setFocusable(true);
        Log.i(TAG, "player created");
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration config) {
        Log.i(TAG, "configurationChanged " + config);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    /**
     * Reports every event as consumed while passing it nowhere.
     */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
