/*
 * Plays a raw sound resource once without blocking; the player is not kept, its completion
 * listener frees it, and any failure is only printed.
 */
package cn.cyvotra.kr.withdingdong.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;

import java.io.InputStream;

public class SoundManager {

    public static void play(Context context, int resourceId) {
        try {
            Resources resources = context.getResources();
            // A missing id throws Resources.NotFoundException here; a null from MediaPlayer.create
            // fails at setLooping, and both land in the catch.
            InputStream resourceStream = resources.openRawResource(resourceId);
            resourceStream.close();
            MediaPlayer player = MediaPlayer.create(context, resourceId);
            player.setLooping(false);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
