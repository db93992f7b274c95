/*
 * Plays the game's sound effects and looping background music in reaction to Messenger messages.
 * The constructor loads six effects into a SoundPool, prepares the music player without starting
 * it, and registers for nine message names, which receive dispatches on. The pool and player are
 * static, so each new instance replaces them for every instance. releaseResource nulls them, after
 * which effect messages are ignored and music calls do nothing.
 */
package alretra.eocean.paid.loop;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;

import alretra.eocean.paid.R;

public class SoundHandler implements MessengerReceiver {    
    private static MediaPlayer currentMusic;
    private Context context;
    private static SoundPool sp;
    private boolean isStarting;
    
    private static int explosion1_Id;
    private static int playerExplosion_Id;
    
    private static int shoot_Id;
    
    private static int life_Id;
    private static int powerUp_Id;
    private static int smartBomb_Id;
    
    // Streams of the last effects played, which stop() takes, unlike the sound ids above.
    private static int shoot_Stream, life_Stream, powerUp_Stream, smartBomb_Stream;
    
    public SoundHandler(Context context){
        this.context = context;
        
        // Up to 10 effects can sound at once, mixed on the music stream; past that, SoundPool
        // stops lower-priority streams.
        sp = new SoundPool(10,AudioManager.STREAM_MUSIC,0);

        explosion1_Id =  sp.load(context, R.raw.explosion, 1);
        playerExplosion_Id = sp.load(context, R.raw.player_explosion, 1);
        shoot_Id = sp.load(context, R.raw.laser, 1);
        life_Id = sp.load(context, R.raw.bonus, 1);
        powerUp_Id = sp.load(context, R.raw.neon_powerup, 1);
        smartBomb_Id = sp.load(context, R.raw.wave, 1);
       
        // create returns a prepared player, so start can be called directly later; looping keeps
        // the track repeating until paused or released.
        currentMusic = MediaPlayer.create(context, R.raw.ocean_sound);
        currentMusic.setVolume(0.8f, 0.8f);
        currentMusic.setLooping(true);
        
        
        Messenger.register("Explosion1",this);
        Messenger.register("PlayerExplosion", this);
        Messenger.register("Shoot",this);
        Messenger.register("Life",this);
        Messenger.register("PowerUp", this);
        Messenger.register("SmartBomb",this);
        Messenger.register("Play-Music", this);
        Messenger.register("Start-Music",this);
        Messenger.register("Stop-Music",this);

        
        // Makes the first Play-Music a no-op, so music begins only on a second Play-Music or on
        // Start-Music.
        isStarting = true;
    }
    
    public synchronized void pauseMusic(){
        if(currentMusic !=null){
            currentMusic.pause();
        }            
    }
    
    public synchronized void startMusic(){
        // The first request only clears the starting flag; later ones resume playback
        if(isStarting){
            isStarting = false;            
        }else if(currentMusic!=null){
            currentMusic.start();
        }
    }
    
    /**
     * The two flags act independently, e.g. (true, false) frees only the effects and leaves the
     * music usable.
     */
    public synchronized void releaseResource(boolean sound,boolean music){
       
        if(music && currentMusic!=null){
            currentMusic.release();
            currentMusic = null;
        }
        
        if(sound && sp!=null){
            sp.release();
            sp = null;
        }
    }
    
    @Override
    public void receive(String msg,  Bundle extra) {
      // Start-Music starts the player directly and ignores isStarting, unlike Play-Music, which
      // goes through startMusic.
      if(msg.equals("Stop-Music")){
          pauseMusic();
      }else if(msg.equals("Start-Music")){
          if(currentMusic != null) currentMusic.start();
      }else if(msg.equals("Play-Music")){
          startMusic();
      }else if(sp == null){
          // Effects released by releaseResource are not played.
      }else if(msg.equals("Explosion1")){
          sp.play(explosion1_Id,0.7f, 0.7f, 1,  0,  1.0f);
      }else if(msg.equals("PlayerExplosion")){
          // A rate of 0.6 plays the clip slower and lower; the effect streams still sounding are
          // then cut so the explosion stands alone.
          sp.play(playerExplosion_Id,1f, 1f, 1,  0,  0.6f);
          sp.stop(life_Stream);
          sp.stop(powerUp_Stream);
          sp.stop(smartBomb_Stream);
          sp.stop(shoot_Stream);
      }else if(msg.equals("Life")){
          // play returns a stream id, or 0 on failure; it is kept so a PlayerExplosion can stop
          // this effect.
          life_Stream = sp.play(life_Id,1f, 1f, 1,  0,  1f);
      }else if(msg.equals("PowerUp")){
          powerUp_Stream = sp.play(powerUp_Id,1f, 1f, 1,  0,  1.0f);
      }else if(msg.equals("SmartBomb")){
          smartBomb_Stream = sp.play(smartBomb_Id,1f, 1f, 1,  0,  1.0f);
      }else if(msg.equals("Shoot")){
          shoot_Stream = sp.play(shoot_Id,0.7f, 0.7f, 1,  0,  1.0f);
      }
    } 
}
