/*
 * Fetches a text reply on a thread of its own and passes it to the applet. The constructor stores
 * the applet and the URL and then starts the thread. run reads every line, joins them, and calls
 * loadlist on the applet once with the joined text and the line count. Nothing is ever added to
 * the panel itself.
 */
import java.awt.BorderLayout;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

class DetailThread extends Panel
        implements Runnable {
    MenuTreeApplet parent;
    boolean running = true;
    protected Thread thread = null;
    String in_str_cmd = "";
    BufferedReader bufferedreader = null;

    public DetailThread(MenuTreeApplet AppletWindow, String str_cmd) {
        try {
            setLayout(new BorderLayout());
            parent = AppletWindow;
            in_str_cmd = str_cmd;
            thread = new Thread(this);
            thread.start();
        }
        catch (IllegalMonitorStateException e) {}
        catch (Exception e) {}
    }

    public void run() {
        try {
            String MyString = null;
            String names = "";
            int count = 0;
            URL aurl = new URL(in_str_cmd);
            bufferedreader = new BufferedReader(new InputStreamReader(aurl.openStream()));
            // one recording a line, handed on as "name;name;..."
            while ((MyString = bufferedreader.readLine()) != null) {
                // Lines "a" and "b" give "a;b;" with count 2, and an empty reply still reaches
                // loadlist as "" and 0.
                names = names.concat(MyString).concat(";");
                count++;
            }
            parent.loadlist(names, count);
        }
        catch (IOException ioexception) {
            // A failed open or read skips loadlist, so the applet gets no call.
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

    public void close(boolean flag) {
        try {
            running = flag;
            thread.stop();
        }
        catch (Exception e) {}
    }

}
