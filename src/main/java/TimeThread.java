import java.awt.BorderLayout;
import java.awt.Panel;
import java.util.StringTokenizer;

class TimeThread extends Panel
        implements Runnable {
    MenuTreeApplet parent;
    volatile boolean firstTime = true;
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
            String host_name = parent.character_res("C5");
            String comment_name = "";
            int i = 0;
            StringTokenizer AIToken = new StringTokenizer(host_name, ".");
            try {
                if (AIToken.hasMoreTokens())
                    host_name = AIToken.nextToken().trim();
            }
            catch (Exception ex) {}

            while (firstTime == true) {
                if (i % 7 == 0) {
                    comment_name = host_name;
                }
                else {
                    comment_name = comment_name.concat(".");
                }
                i++;
                parent.status.setText(comment_name.concat("!!\u3011"));
                if (firstTime == true) {
                    try {
                        Thread.currentThread().sleep(1000);
                    }
                    catch (InterruptedException ex1) { }
                }
                else break;

            }
        }
        catch (Exception e) {}
    }

    public void close(boolean flag) {
        try {
            firstTime = flag;
            timeThread.stop();
        }
        catch (Exception e) {}
    }
}
