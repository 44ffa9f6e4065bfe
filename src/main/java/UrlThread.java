/*
 * Runs a background thread, started by the constructor, that reads one line from a URL and uses it
 * as a hexadecimal bit mask to enable the applet's camera buttons. It then calls character_display
 * with "C2". Buttons whose bit is clear are left as they were.
 */
import java.awt.BorderLayout;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

class UrlThread extends Panel
        implements Runnable {
    MenuTreeApplet parent;
    boolean running = true;
    protected Thread thread = null;
    String in_str_cmd = "";
    BufferedReader bufferedreader = null;
    int in_CameraTotal = 16;

    public UrlThread(MenuTreeApplet AppletWindow, String str_cmd, int CameraTotal) {
        try {
            setLayout(new BorderLayout());
            parent = AppletWindow;
            in_str_cmd = str_cmd;
            in_CameraTotal = CameraTotal;
            thread = new Thread(this);
            thread.start();
        }
        catch (IllegalMonitorStateException e) {}
        catch (Exception e) {}
    }

    public void run() {
        try {
            String mask = "";
            URL aurl = new URL(in_str_cmd);
            bufferedreader =
                    new BufferedReader(
                            new InputStreamReader(
                                    aurl.openStream()));
            if ((mask = bufferedreader.readLine()) != null) {
                // hex bit mask, lowest bit is the first camera
                int ai_char = Integer.parseInt(mask, 16);
                for (int i = 0; i < in_CameraTotal; i++) {
                    if (ai_char % 2 == 1) {
                        parent.camera_button[i].setEnabled(true);
                    }
                    ai_char = ai_char / 2;
                }
                // Runs only when the response had a line to read.
                parent.character_display("C2");
            }
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        finally {
            try {
                if (bufferedreader != null) bufferedreader.close();
                System.gc();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets running, which run does not check, then stops the thread.
     */
    public void close(boolean flag) {
        try {
            running = flag;
            thread.stop();
        }
        catch (Exception e) {}
    }

}
