/*
 * Plays one recording over HTTP and ties the player to the applet's controls. The constructor only
 * asks the player to realize. Once the player is realized, controllerUpdate adds the video to the
 * panel, prefetches, enables the applet's play button and sets the slider maximum. At end of media
 * it rewinds and restarts only while the applet's circle is "repeat". The other methods hand play,
 * pause, rate, seek and release straight to the player.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.net.URL;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.Time;

class JMPanel extends Panel
        implements ControllerListener {
    MenuTreeApplet parent;
    Player player = null;

    public JMPanel(MenuTreeApplet AppletWindow, String ServerIP, String fileName) {
        try {
            setLayout(new BorderLayout());
            parent = AppletWindow;
            // the recording lies on the recorder under its own path
            URL url = new URL("http://" + ServerIP + "/" + fileName.replace('\\', '/'));
            player = Manager.createPlayer(url);
            player.addControllerListener(this);
            player.realize();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void controllerUpdate(ControllerEvent event) {
        if (event instanceof RealizeCompleteEvent) {
            Component visual = player.getVisualComponent();
            if (visual != null) add(BorderLayout.CENTER, visual);
            parent.media_panel.validate();
            player.prefetch();
            parent.stop_time_thread();
            parent.play_button.setEnabled(true);
            // Only whole seconds count, so a 2.7-second recording gives a maximum of 2.
            parent.ss.setMaximum((int) player.getDuration().getSeconds());
        } else if (event instanceof EndOfMediaEvent) {
            if (parent.circle.equals("repeat")) {
                player.setMediaTime(new Time(0));
                player.start();
            }
        }
    }

    public void play() {
        player.start();
    }

    public void pause() {
        player.stop();
    }

    public void setRate(float rate) {
        player.setRate(rate);
    }

    public void positionDragged(int second) {
        player.setMediaTime(new Time((double) second));
    }

    public void close(boolean flag) {
        player.stop();
    }

    public void release() {
        player.close();
    }

    public void destroy() {
        close(false);
        release();
    }
}
