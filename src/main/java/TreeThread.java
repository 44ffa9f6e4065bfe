/*
 * Runs a background thread that downloads rows of time fields from a URL and builds them into a
 * four-level tree in a MenuTreePanel. Each row becomes a key with the selected camera number
 * appended, and that key is the comment on every node made for the row. A root node is added
 * first. Each later row adds nodes from the first level whose value differs from the row before
 * down to depth 4, so depth rises one level at a time as addLine requires. The panel is repainted
 * when the work ends, whether or not it failed.
 */
import java.awt.BorderLayout;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

class TreeThread extends Panel
        implements Runnable {
    MenuTreeApplet parent;
    boolean running = true;
    protected Thread thread = null;
    String in_str_cmd = "";
    BufferedReader bufferedreader = null;
    int in_CameraTotal = 16;
    String in_ServerIP = "";
    MenuTreePanel in_menuTreePanel;
    int in_selected_cam = 0;

    public TreeThread(MenuTreeApplet AppletWindow, String str_cmd, int CameraTotal, String ServerIP, MenuTreePanel menuTreePanel, int selected_cam) {
        try {
            setLayout(new BorderLayout());
            parent = AppletWindow;
            in_menuTreePanel = menuTreePanel;
            in_str_cmd = str_cmd;
            in_CameraTotal = CameraTotal;
            in_ServerIP = ServerIP;
            in_selected_cam = selected_cam;
            thread = new Thread(this);
            thread.start();
        }
        catch (IllegalMonitorStateException e) {}
        catch (Exception e) {}
    }

    public void run() {
        String MyString = null;
        Vector AInumber = new Vector();
        String OldYear = "";
        String OldMonth = "";
        String OldDay = "";
        String OldHour = "";
        String Year = "";
        String Month = "";
        String Day = "";
        String Hour = "";
        try {
            parent.character_display("C3");
            URL aurl = new URL(in_str_cmd);
            bufferedreader = new BufferedReader(new InputStreamReader(aurl.openStream()));
            // Reads the whole response before building anything, one row per line.
            while ((MyString = bufferedreader.readLine()) != null) {
                AInumber.addElement(MyString);
            }

            if (AInumber.size() > 0) {
                String keys[] = new String[AInumber.size()];
                for (int i = 0; i < AInumber.size(); i++) {
                    String str1 = AInumber.elementAt(i).toString();
                    StringTokenizer AIToken = new StringTokenizer(
                            str1, ";");
                    try {
                        int j = 0;
                        String TayTemp = "";
                        while (AIToken.hasMoreTokens()) {
                            String temp = AIToken.nextToken().trim();
                            // Every field after the first is zero-padded to two characters, so "5"
                            // becomes "05" and "12" is unchanged. Four fields of 4, 2, 2 and 2
                            // characters give the ten characters that the substrings below read.
                            if ((j > 0) && (temp.length() < 2))
                                TayTemp = TayTemp.concat("0");
                            TayTemp = TayTemp.concat(temp);
                            j++;
                        }
                        // A row with fewer than four fields is printed as misformatted, and its
                        // key stays null, so the row is skipped when the tree is built.
                        if (j < 4) throw new Exception();
                        // The camera number goes after the ten date characters, where
                        // MenuTreePanel reads it back with substring(10).
                        TayTemp = TayTemp.concat(Integer.toString(in_selected_cam));
                        keys[i] = TayTemp;
                    }
                    catch (Exception AI_Stop) {
                        System.out.println("Misformatted line: " + str1);
                    }
                }

                // Every node gets the same URL, the server root.
                URL ai_url = new URL("http://" + in_ServerIP + "/");
                in_menuTreePanel.addLine(0, ai_url,
                        "root", "null");
                for (int k = 0; k < AInumber.size(); k++) {
                    boolean aiReocord = false;
                    if (keys[k] == null) continue;
                    // The first key sets both the previous and current values, so all four levels
                    // are added. If the first row was skipped, the previous values stay empty, so
                    // the next valid row also adds all four levels.
                    if (k == 0) {
                        OldYear = keys[k].substring(0, 4);
                        OldMonth = keys[k].substring(4, 6);
                        OldDay = keys[k].substring(6, 8);
                        OldHour = keys[k].substring(8, 10);
                        Year = keys[k].substring(0, 4);
                        Month = keys[k].substring(4, 6);
                        Day = keys[k].substring(6, 8);
                        Hour = keys[k].substring(8, 10);
                    }
                    if (k > 0) {
                        // Once one level differs, aiReocord forces every lower level to be written
                        // too, because the same day under a new month is a new node. Example: if
                        // only the hour differs from the previous key, just one depth-4 node is
                        // added.
                        if (OldYear.equals(keys[k].substring(0, 4))) Year = "-";
                        else {
                            Year = keys[k].substring(0, 4);
                            aiReocord = true;
                        }
                        if (OldMonth.equals(keys[k].substring(4, 6)) && aiReocord == false)
                            Month = "-";
                        else {
                            Month = keys[k].substring(4, 6);
                            aiReocord = true;
                        }
                        if (OldDay.equals(keys[k].substring(6, 8)) && aiReocord == false)
                            Day = "-";
                        else {
                            Day = keys[k].substring(6, 8);
                            aiReocord = true;
                        }
                        if (OldHour.equals(keys[k].substring(8, 10)) && aiReocord == false)
                            Hour = "-";
                        else {
                            Hour = keys[k].substring(8, 10);
                            aiReocord = true;
                        }
                        OldYear = keys[k].substring(0, 4);
                        OldMonth = keys[k].substring(4, 6);
                        OldDay = keys[k].substring(6, 8);
                        OldHour = keys[k].substring(8, 10);
                    }
                    // A level still set to "-" is skipped; the others get the resource suffix for
                    // their level (S1 to S4) appended and are added at depths 1 to 4.
                    for (int depth = 1; depth < 5; depth++) {
                        String Date_S = "-";
                        switch (depth) {
                            case 1:
                                if (!Year.equals("-")) {
                                    Year = Year.concat(parent.character_res("S1"));
                                    Date_S = Year;
                                }
                                break;
                            case 2:
                                if (!Month.equals("-")) {
                                    Month = Month.concat(parent.character_res("S2"));
                                    Date_S = Month;
                                }
                                break;
                            case 3:
                                if (!Day.equals("-")) {
                                    Day = Day.concat(parent.character_res("S3"));
                                    Date_S = Day;
                                }
                                break;
                            case 4:
                                if (!Hour.equals("-")) {
                                    Hour = Hour.concat(parent.character_res("S4"));
                                    Date_S = Hour;
                                }
                                break;
                        }
                        if (!Date_S.equals("-"))
                            in_menuTreePanel.addLine(depth, ai_url,
                                    Date_S, keys[k]);
                    }
                }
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
            in_menuTreePanel.repaint();
        }
    }

    /**
     * Sets running and stops the thread; running is not read by run.
     */
    public void close(boolean flag) {
        try {
            running = flag;
            thread.stop();
        }
        catch (Exception e) {}
    }

}
