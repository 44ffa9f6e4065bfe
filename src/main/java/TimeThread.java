/*
 * Runs a background thread, started by the constructor, that animates a status message. The thread
 * takes the "C5" resource text up to its first period, then once a second writes it to
 * parent.status with one more dot each time. close ends the loop through the volatile running flag
 * and Thread.stop.
 */
import java.awt.BorderLayout;
import java.awt.Panel;
import java.util.StringTokenizer;

class TimeThread extends Panel
        implements Runnable {
    MenuTreeApplet parent;
    volatile boolean running = true;
    protected Thread timeThread = null;

    public TimeThread(MenuTreeApplet AppletWindow) {
        try {
            setLayout(new BorderLayout());
            parent = AppletWindow;
            timeThread = new Thread(this);
            timeThread.start();
        }
        catch (IllegalMonitorStateException e) {}
        catch (Exception e) {}
    }

    public void run() {
        try {
            String message = parent.character_res("C5");
            String text = "";
            int i = 0;
            StringTokenizer AIToken = new StringTokenizer(message, ".");
            try {
                if (AIToken.hasMoreTokens())
                    message = AIToken.nextToken().trim();
            }
            catch (Exception ex) {}

            while (running) {
                // Cycles every seven ticks: i 0 shows the bare message, i 1 to 6 add one to six
                // dots, and i 7 starts over.
                if (i % 7 == 0) {
                    text = message;
                }
                else {
                    text = text.concat(".");
                }
                i++;
                parent.status.setText(text.concat("!!\u3011"));
                // Checks running again after the update, so a close during the update skips the
                // sleep.
                if (running) {
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ex1) { }
                }
                else break;

            }
        }
        catch (Exception e) {}
    }

    /**
     * Passing false also ends the loop at its next check of running.
     */
    public void close(boolean flag) {
        try {
            running = flag;
            timeThread.stop();
        }
        catch (Exception e) {}
    }
}
