/*
 * SoundManager loads its tracks once in the constructor and keeps them as static players, so the
 * static calls need a constructed instance first. Play stops every other track before starting
 * one, so at most one plays at a time unless stopped tracks fail; suspended mutes play. CloseAll
 * releases the players on shutdown. As a listener it restarts a track that reaches its end.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager
  implements PlayerListener
{
  /**
   * Only the first players.length names are loaded, one player each.
   */
  public static String[] midFiles = { "title.mid", "attack1.mid", "attack2.wav" };
  public static String[] mimeTypes = { "audio/midi", "audio/midi", 
    "audio/x-wav" };
  private static Player[] players = new Player[2];
  public static int suspended = 0;
  public static int lastTrack = 0;
  
  public SoundManager()
  {
    InputStream soundResource = null;
    for (int index = 0; index < players.length; index++)
    {
      soundResource = getClass().getResourceAsStream("/mid/" + midFiles[index]);
      try
      {
        // A failed load leaves that player null, and later calls catch or skip it.
        players[index] = Manager.createPlayer(soundResource, mimeTypes[index]);
        players[index].realize();
        players[index].prefetch();
        // Track 0 loops forever with count -1; track 1 plays once.
        if (index == 0) {
          players[index].setLoopCount(-1);
        }else if (index == 1){
        players[index].setLoopCount(1);
        }
      }
      catch (Exception exc)
      {
        try
        {
          soundResource.close();
        }
        catch (Exception e) {}
      }
    }
  }
  
  public static void play(int index)
  {
    // A nonzero suspended makes play do nothing, leaving current playback as is.
    if (suspended != 0) {
      return;
    }
    stopOthers(index);
    try
    {
      // A player that is already running is not restarted.
      if (players[index].getState() == Player.STARTED) {
        return;
      }
      players[index].start();
    }
    catch (Exception exc) {}
  }
  
  public static final void stop(int index)
  {
    try
    {
      players[index].stop();
    }
    catch (Exception exc) {}
  }
  
  public static final void stopOthers(int index)
  {
    for (int j = 0; j < players.length; j++) {
      if (j != index) {
        try
        {
          players[j].stop();
        }
        catch (Exception e) {}
      }
    }
  }
  
  public static final void closeAll()
  {
    for (int index = 0; index < players.length; index++) {
      // A player that never loaded is skipped.
      if (players[index] != null)
        players[index].close();
    }
  }
  
  public void playerUpdate(Player player, String event, Object eventData)
  {
    if (event.equals("endOfMedia")) {
      try
      {
        player.start();
        // Starting again and rewinding to zero makes a finished track repeat.
        player.setMediaTime(0L);
      }
      catch (Exception e) {}
    }
  }
}
