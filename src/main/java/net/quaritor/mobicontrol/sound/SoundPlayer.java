/*
 * Singleton that maps caller-chosen ids to samples loaded into one SoundPool on the music stream,
 * and plays them at the device's current music volume. A caller must load an id before playing or
 * stopping it. The class also offers a one-shot vibration.
 */
package net.quaritor.mobicontrol.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

@Singleton
public class SoundPlayer {

	private final Context context;
	private final SoundPool soundPool;
	private final HashMap<Integer, Integer> soundIds;
	private final AudioManager audioManager;
	
	@Inject
	public SoundPlayer(@NotNull Context context) {
		this.context = context;
		// Allows up to four sounds to play at once, all on the music stream.
		this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		this.soundIds = new HashMap<Integer, Integer>();
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void loadSound(int id, int resource) {
		// Loads the sound with a fixed priority of 1.
		loadSoundWithPriority(id, resource, 1);
	}
	
	public void loadSoundWithPriority(int id, int resource, int priority) {
		// Loading an id again replaces its mapping with the new pool id.
		soundIds.put(id, soundPool.load(context, resource, priority));
	}
	
	public void unloadSound(int id) {
		// Removes only the id mapping, so a later play or stop of that id needs a fresh load.
		soundIds.remove(id);
	}
	
	public void playSound(int id, float speed) {
		// Scales playback by the music stream level. For example, level 5 of a maximum 15 gives
		// 0.33 for both channels.
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The id must be loaded, otherwise get returns null and unboxing throws
		// NullPointerException. The sound plays once, with no loop, at priority 1 and the given
		// rate.
		soundPool.play(soundIds.get(id), volume, volume, 1, 0, speed);
	}
	
	public void stopSound(int id) {
		soundPool.stop(soundIds.get(id));
	}

    /**
     * Uses the context passed in, not the injected one, to reach the vibrator service.
     */
    public void vibrate(Context context, long millis){
    	Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
       	v.vibrate(millis);
   	}    
	
	
}
