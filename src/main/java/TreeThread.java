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
    boolean firstTime = true;
    protected Thread timeThread = null;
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
            timeThread = new Thread(this);
            timeThread.start();
        }
        catch (IllegalMonitorStateException e) {}
        catch (Exception e) {}
    }

    public void run() {
        Object obj = null;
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
        String str_tmp1 = "";
        boolean test1 = false;
        try {
            parent.character_display("C3");
            URL aurl = new URL(in_str_cmd);
            bufferedreader = new BufferedReader(new InputStreamReader(aurl.openStream()));
            aurl = null;
            boolean flag2 = false;
            String url_TokenData = "";
            String basic_data = "";
            String MountPoint = "";
            while ((MyString = bufferedreader.readLine()) != null) {
                AInumber.addElement(MyString);
            }

            if (AInumber.size() > 0) {
                String as6[] = new String[AInumber.size()];
                for (int i4 = 0; i4 < AInumber.size(); i4++) {
                    Object obj2 = AInumber.elementAt(i4);
                    String str1 = obj2.toString();
                    String readData = new String();
                    StringTokenizer AIToken = new StringTokenizer(
                            str1, ";");
                    try {
                        int j = 0;
                        String TayTemp = "";
                        while (AIToken.hasMoreTokens()) {
                            String temp = AIToken.nextToken().trim();
                            if ((j > 0) && (temp.length() < 2))
                                TayTemp = TayTemp.concat("0");
                            TayTemp = TayTemp.concat(temp);
                            j++;
                        }
                        if (j < 4) throw new Exception();
                        TayTemp = TayTemp.concat(Integer.toString(in_selected_cam));
                        as6[i4] = TayTemp;
                    }
                    catch (Exception AI_Stop) {
                        System.out.println("Misformatted line: " + str1);
                    }
                }

                URL ai_url = new URL("http://" + in_ServerIP + "/");
                in_menuTreePanel.addLine(0, ai_url,
                        "root", "null");
                for (int k3 = 0; k3 < AInumber.size(); k3++) {
                    boolean aiReocord = false;
                    if (as6[k3] == null) continue;
                    if (k3 == 0) {
                        OldYear = as6[k3].substring(0, 4);
                        OldMonth = as6[k3].substring(4, 6);
                        OldDay = as6[k3].substring(6, 8);
                        OldHour = as6[k3].substring(8, 10);
                        Year = as6[k3].substring(0, 4);
                        Month = as6[k3].substring(4, 6);
                        Day = as6[k3].substring(6, 8);
                        Hour = as6[k3].substring(8, 10);
                    }
                    if (k3 > 0) {
                        if (OldYear.equals(as6[k3].substring(0, 4))) Year = "-";
                        else {
                            Year = as6[k3].substring(0, 4);
                            aiReocord = true;
                        }
                        if (OldMonth.equals(as6[k3].substring(4, 6)) && aiReocord == false)
                            Month = "-";
                        else {
                            Month = as6[k3].substring(4, 6);
                            aiReocord = true;
                        }
                        if (OldDay.equals(as6[k3].substring(6, 8)) && aiReocord == false)
                            Day = "-";
                        else {
                            Day = as6[k3].substring(6, 8);
                            aiReocord = true;
                        }
                        if (OldHour.equals(as6[k3].substring(8, 10)) && aiReocord == false)
                            Hour = "-";
                        else {
                            Hour = as6[k3].substring(8, 10);
                            aiReocord = true;
                        }
                        OldYear = as6[k3].substring(0, 4);
                        OldMonth = as6[k3].substring(4, 6);
                        OldDay = as6[k3].substring(6, 8);
                        OldHour = as6[k3].substring(8, 10);
                    }
                    for (int l2 = 1; l2 < 5; l2++) {
                        String Date_S = "-";
                        switch (l2) {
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
                            in_menuTreePanel.addLine(l2, ai_url,
                                    Date_S, as6[k3]);
                    }
                }
                ai_url = null;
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

    public void close(boolean flag) {
        try {
            firstTime = flag;
            timeThread.stop();
        }
        catch (Exception e) {}
    }

}
