/*
 * Builds a browser applet for browsing and playing recorded camera video from a server. It splits
 * the applet's code base into a host, then loads message texts, tree icons and a grid of panels
 * for camera buttons, a date tree, a file list, a status line, speed and repeat options and
 * playback controls. A camera button clears any open player, sends the server a query for that
 * camera's recording hours and gives the result to a new MenuTreePanel. Choosing a file in the
 * list stores its full path and enables download; download opens a JMPanel player, and play and
 * pause then drive it. Player, tree and query helpers are shared through fields, and init_jmpanel
 * closes them all before anything new is opened.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The fields are shared by the event handlers and by helper objects that get this applet passed
 * in. Most of them can only be used once init has run.
 */
public class MenuTreeApplet extends Applet implements ActionListener {

    private MenuTreePanel menuTreePanel;
    public Label status;

    private Button go;

    public TextField tfSelected;

    private String target;

    private boolean bLoaded = false;
    private int step = 0;

    Label lLoadData;
    String mediaFile = null;
    Button cc1;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    private Label jLabel1 = new Label();
    private Label jLabel2 = new Label();
    private Label jLabel3 = new Label();
    private Label jLabel4 = new Label();
    private Label jLabel5 = new Label();
    private Label jLabel6 = new Label();

    Panel media_panel = new Panel();
    Panel tree_panel = new Panel();
    Panel list_panel = new Panel();
    Panel camera_panel = new Panel();
    Panel tool_panel = new Panel();
    Panel status_panel = new Panel();
    Panel check_panel = new Panel();
    JMPanel jmpanel = null;
    TreeThread treeconnect = null;
    UrlThread urlconnect = null;
    TimeThread in_timecnt = null;
    Vector camera_list = new Vector();
    /**
     * Holds one button per camera; it is sized to match CameraTotal, and build_camera_panel fills
     * index i for camera i + 1.
     */
    ImageButton camera_button[] = new ImageButton[16];
    ImageButton download_button;
    ImageButton play_button;
    ImageButton pause_button;

    Image image = null;
    Image image1 = null;
    Image image2 = null;
    Vector tree_data = new Vector();
    List list;
    /**
     * Filled by loadlist: row n holds {full path from the server, display name shown in the list},
     * and handleEvent maps a list choice back to a path through it.
     */
    String element_avi[][];
    int CameraTotal = 16;
    Image conn;
    Image came;
    Slider ss;
    /**
     * Either "single" or "repeat". It is set only from the Circle checkboxes while a player
     * exists, and reset by a list selection.
     */
    String circle = "single";
    CheckboxGroup checkgroup = new CheckboxGroup();
    Checkbox cb_cir_sel[] = new Checkbox[6];
    CheckboxGroup repeatgroup = new CheckboxGroup();
    Checkbox cb_rep_sel[] = new Checkbox[2];

    /**
     * rate_dis and rate_data run in parallel: checkbox i shows rate_dis[i] and sets the rate
     * parsed from rate_data[i], so " 2 " at index 3 gives 2.0.
     */
    String rate_dis[] = {"1/4", "1/2", " 1 ", " 2 ", " 4 ", " 8 "};
    String rate_data[] = {"0.25", "0.5", "1.0", "2.0", "4.0", "8.0"};
    String ServerIP = "";
    /**
     * Rows are {message key, text} read from char.ini; only the first array_count rows are valid.
     */
    String[][] str_character_set;
    int array_count = 0;
    
    /**
     * Reads a classpath resource into a byte array and makes an image from it. A null name returns
     * null, and a missing resource makes the stream null; the exception that follows is caught and
     * also returns null, so the caller can fall back to loading by URL.
     */
    private final Image getImageFromJAR(String s1)  {       
        try {
        
	    if (s1 == null) return null;
	
       	Toolkit tk = Toolkit.getDefaultToolkit();
        InputStream is = getClass().getResourceAsStream(s1);
       	int len = is.available();
       	byte[] buffer = new byte[len];
       	is.read(buffer);
       	is.close();
    	return tk.createImage(buffer);
 	}
 	catch (Exception e) {
 	System.out.println(e + " getting resource " + s1);
 	    return (null);
 	}
    }    

    /**
     * Zero insets let the child panels fill the applet right up to its edge.
     */
    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Returns the position of chk in st1, or -1 when it is absent. code uses it to map a character
     * to its index in an alphabet string.
     */
    private int cton(String st1, String chk) {
        return (st1.indexOf(chk));
    }

    public void paint(Graphics g) {
        // Drawing at width - 1 and height - 1 keeps the one-pixel border inside the applet's
        // bounds.
        g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
    }

   
    /**
     * Builds a query URL on ServerIP for the distinct year, month, day and hour of the recordings
     * of camera cam, in time order. The URL goes to a TreeThread together with the current
     * menuTreePanel, which the caller has just replaced.
     */
    private void loadData(int cam) {
        try {
            // Ask the server for the distinct recording hours of this camera
            String query = "http://" + ServerIP + "/8CamSQL.qry?";
            query += "SELECT distinct Year(DateTimeBegin) As A,Month(DateTimeBegin) As B,Day(DateTimeBegin) As C,Hour(DateTimeBegin) As D from DiskInfo";
            query += " where CamID=" + cam + " order by Year(DateTimeBegin),Month(DateTimeBegin),Day(DateTimeBegin),Hour(DateTimeBegin)";

            treeconnect = new TreeThread(this, query, CameraTotal, ServerIP, menuTreePanel, cam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down all playback and loading state so that a new camera, file or connection can start
     * cleanly. It resets the slider, stops the timer thread, closes and removes the player, closes
     * the tree and URL helpers and the tree panel, and then nulls the references. Any exception is
     * swallowed, so a partial teardown is silent.
     */
    public void init_jmpanel() {
        try {
            ss.setMaximum(0);
            stop_time_thread();

            if (jmpanel != null) {
                jmpanel.close(false);
                jmpanel.release();
                // The old player must be taken out of media_panel, or openFile would add a second
                // component to the CENTER slot.
                media_panel.remove(jmpanel);
                System.gc();
            }

            if (treeconnect != null) {
                treeconnect.close(false);
            }

            if (urlconnect != null) {
                urlconnect.close(false);
            }

            if (menuTreePanel != null) {
                menuTreePanel.close(false);
            }
            treeconnect = null;
            urlconnect = null;
            jmpanel = null;

            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * Sends the camera availability query to the server through a UrlThread; the thread object is
     * not kept in a field.
     */
    public void camera_check() {
        try {
            // Ask the server which cameras are available
            String query = "http://" + ServerIP + "/3CamAvail.qry";
            new UrlThread(this, query, CameraTotal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the command strings: "p0" download/open, "p1" play, "p2" pause, "Connect", and
     * camera numbers. Any other command must parse as an integer, or Integer.parseInt throws.
     */
    public void actionPerformed(ActionEvent e) {
        String st = e.getActionCommand();
        if (st.equals("go")) {
            if (jmpanel != null) {
                jmpanel.destroy();
            }
        } else if (st.equals("p0")) {
            // Opens a player only when none exists, so pressing download twice does not stack two
            // players. Play stays disabled after the open and download is then disabled too.
            if (jmpanel == null) {
                openFile(mediaFile);
                play_button.setEnabled(false);
            }
            download_button.setEnabled(false);
        } else if (st.equals("p1")) {
            if (jmpanel != null) {
                jmpanel.play();
                character_display("M1");
            }
        } else if (st.equals("p2")) {
            if (jmpanel != null) {
                jmpanel.pause();
                character_display("M2");
            }
        } else if (st.equals("Connect")) {
            init_jmpanel();
            camera_check();
        } else {
            // Compares the parsed command with every camera number 1..16, so "01" matches 1 and
            // values outside that range do nothing. On a match the old tree panel is swapped for a
            // fresh one before loadData hands it to the new TreeThread.
            for (int i = 1; i <= CameraTotal; i++) {
                if (i == Integer.parseInt(st)) {
                    tree_panel.remove(menuTreePanel);
                    menuTreePanel = new MenuTreePanel(this, image, image1, image2);
                    list.removeAll();
                    init_jmpanel();
                    loadData(Integer.parseInt(st));
                    tree_panel.add(BorderLayout.CENTER, menuTreePanel);
                    // validate is needed so the layout places the tree panel that was just added.
                    validate();
                    menuTreePanel.requestFocus();
                }
            }
        }
    }
    
    /**
     * Returns the text for key st from the char.ini table, or "" when no row matches. With
     * duplicate keys the last matching row wins.
     */
    public String  character_res(String st){
        String msg = "";
        for(int i=0;i< array_count; i++){
            if(st.equals(str_character_set[i][0])){
                msg=str_character_set[i][1];
            }
        }
        return msg;
    }
    
    /**
     * Shows the text for key st in the status label. An unknown key leaves the label as it is, and
     * duplicate keys show the last match.
     */
    public void character_display(String st){
        for(int i=0;i< array_count; i++){
            if(st.equals(str_character_set[i][0])){
                status.setText(str_character_set[i][1]);            
            }
        }
       
    }
    
    /**
     * Downloads char.ini from the server and stores each line as a {key, text} pair split on '='.
     * Read errors are swallowed, and the table is left unchanged when the file is empty or
     * missing.
     */
    public void character_set(){
    BufferedReader data = null;
    Vector temp = new Vector();
    try {
            

        URL up = new URL("http://"+ServerIP+"/char.ini");
        data = new BufferedReader(new InputStreamReader(up.openStream()));
        String str;
        while((str = data.readLine()) !=null)
	{
            temp.addElement(str);
	}		        
	if(temp.size()>0){
            array_count=temp.size();
            str_character_set = new String[temp.size()][2];
            for(int i=0; i<temp.size(); i++){
            String get_str = temp.elementAt(i).toString();
            StringTokenizer st = new StringTokenizer(get_str,"=");
            try{
                // Only two columns exist, so a line with a third '=' token throws here and keeps
                // its first two parts. A line with no '=' leaves its text column null.
                for(int j=0;st.hasMoreTokens();j++){
                    str_character_set[i][j]=st.nextToken().trim();
                }
            }catch(Exception e){}                        
        }
        }
    }catch(Exception e){}finally{
        try{
            // When the URL fails to open, data is still null and close throws; the empty catch
            // absorbs that.
            data.close(); 
            System.gc();
	}catch(Exception e){}        
    }               
    }
   
   
    /**
     * Shows message C5, starts a TimeThread and then creates a JMPanel for fileName on ServerIP,
     * placed in the center of media_panel. Failures are swallowed, which leaves jmpanel null when
     * the JMPanel constructor throws.
     */
    public void openFile(String fileName) {
        try {
            character_display("C5");
            in_timecnt = new TimeThread(this);
            jmpanel = new JMPanel(this, ServerIP, fileName);

            media_panel.add(BorderLayout.CENTER, jmpanel);

        } catch (Exception e) {

        }
    }

    /**
     * Closes the playback timer and returns the slider to 0. It does nothing when no timer is
     * running.
     */
    public void stop_time_thread() {
        try {
            if (in_timecnt != null) {
                in_timecnt.close(false);
                in_timecnt = null;
                ss.setValue(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fills the file list from mm, a ';'-separated string of paths; Length must be at least the
     * number of entries. For each path the last '\' segment is taken and cut at its first '.', so
     * "D:\v\20240101123000.avi" is listed as "20240101123000".
     */
    public void loadlist(String mm, int Length) {
        String buff = "";
        String buff2 = "";
        list.removeAll();
        element_avi = new String[Length][2];
        int ii = 0;

        StringTokenizer szDataTok = new StringTokenizer(mm, ";");

        String st = "";
        try {
            while (szDataTok.hasMoreTokens()) {
                st = szDataTok.nextToken().trim();
                element_avi[ii][0] = st;
                // keep the file name without its path
                StringTokenizer tok = new StringTokenizer(st, "\\");
                while (tok.hasMoreTokens()) {
                    buff = tok.nextToken().trim();
                }
                StringTokenizer atok = new StringTokenizer(buff, ".");
                if (atok.hasMoreTokens()) {
                    buff = atok.nextToken().trim();
                }
                // The substring calls need a base name of at least 14 characters. A shorter one
                // throws, and the catch ends parsing there, so later entries are not listed.
                buff2 = buff.substring(0, 4);
                buff2 += "/".concat(buff.substring(4, 6));
                buff2 += "/".concat(buff.substring(6, 8));
                buff2 += " ".concat(buff.substring(8, 10));
                buff2 += ":".concat(buff.substring(10, 12));
                buff2 += ":".concat(buff.substring(12, 14));
                element_avi[ii][1] = buff;
                list.add(buff);
                ii++;
            }
        } catch (Exception e) {
            System.out.println("Misformatted line: " + st);
        }
    }

    public void loadUrl(URL uURL2) {
        if (uURL2 != null) {
            // Show it in the "target" window, "_new" by default
            getAppletContext().showDocument(uURL2, getParameter("target", "_new"));
        }
    }

    /**
     * Returns the single character of st1 at index chk as a string; chk must be within
     * 0..length-1.
     */
    private String ntoc(String st1, int chk) {
        return (st1.substring(chk, chk + 1));
    }

    /**
     * Returns the applet parameter s, or defstr when the page does not set it. A non-null default
     * therefore always gives a non-null result.
     */
    public String getParameter(String s, String defstr) {
        String str = getParameter(s);

        if (str != null) {
            return str;
        } else {
            return defstr;
        }
    }

    /**
     * Loads the tree icons, builds all panels, works out the server host and message table, and
     * places everything on the applet's grid. It ends with the play button disabled.
     */
    public void init() {

        // decide, if we are running in Netscape
        boolean isNetscape = System.getProperty("java.vendor").startsWith("Netscape");

        // load the other images in any browser same way
        if (!isNetscape) {
            image = getImage(getDocumentBase(), getParameter("doc", "doc.gif"));
            image1 = getImage(getDocumentBase(), getParameter("dir", "dir.gif"));
            image2 = getImage(getDocumentBase(), getParameter("open", "opendir.gif"));
        } else {
            // in Netscape we have probably .jar file
            // So use the resource loading method
            
            image = getImageFromJAR(getParameter("open", "openDir.gif"));
            
            if (image == null) {
                // If not loaded try normal way
                image = getImage(getDocumentBase(), getParameter("doc", "doc.gif"));
            }
            image1 = getImage(getDocumentBase(), getParameter("dir", "dir.gif"));
            if (image1 == null) {
                image1 = getImage(getDocumentBase(), getParameter("dir", "dir.gif"));
            }
            image2 = getImage(getDocumentBase(), getParameter("opendir", "opendir.gif"));
            if (image2 == null) {
                image2 = getImage(getDocumentBase(), getParameter("open", "opendir.gif"));
            }
        }
      
        // Waits until all three icons are fully loaded before they are handed to MenuTreePanel
        // below.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        tracker.addImage(image1, 1);
        tracker.addImage(image2, 2);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        setLayout(gridBagLayout1);
        list_panel.setBackground(Color.black);
        list_panel.setLayout(new BorderLayout());

        tool_panel.setBackground(Color.white);
        // One GridBagLayout instance is shared by the applet and several panels, and all of them
        // are configured through the shared constraints c.
        tool_panel.setLayout(gridBagLayout1);

        camera_panel.setBackground(Color.lightGray);
        camera_panel.setLayout(gridBagLayout1);
        tree_panel.setBackground(Color.white);
        tree_panel.setLayout(new BorderLayout());
        media_panel.setBackground(Color.blue);
        media_panel.setLayout(new BorderLayout());
        menuTreePanel = new MenuTreePanel(this, image, image1, image2);

        status_panel = new Panel();
        status_panel.setBackground(Color.lightGray);
        status_panel.setLayout(gridBagLayout1);
        build_status_panel();

        check_panel = new Panel();
        check_panel.setBackground(Color.lightGray);
        check_panel.setLayout(gridBagLayout1);
        build_parameter_panel();

        list = new List(5, false);
        list_panel.add(BorderLayout.CENTER, list);

        lLoadData = new Label();
        tree_panel.add(BorderLayout.CENTER, menuTreePanel);

        if ((mediaFile = getParameter("FILE", "test.avi")) == null) {
            Fatal("mediaFile Error");
        }

        String codeb = "" + getCodeBase();
        StringTokenizer urlTok = new StringTokenizer(codeb, "/");

        if (urlTok.hasMoreTokens()) {
            ServerIP = urlTok.nextToken();
            ServerIP = urlTok.nextToken();
        }

        if ((ServerIP = getParameter("ServerIP", ServerIP)) == null) {
            Fatal("mediaFile Error");
        }

        cc1 = new Button("" + getDocumentBase() + mediaFile);
        // The message table must be loaded before character_display can show C1.
        character_set();
        character_display("C1");
        validate();

        // Marks the first tree element as selected, if any exist, before the tree is drawn.
        if (menuTreePanel.tree.size() > 0) {
            menuTreePanel.selected = (MenuTreeElement) menuTreePanel.tree.elementAt(0);
            menuTreePanel.selected.selected = true;
        }
        menuTreePanel.drawTree();
        menuTreePanel.requestFocus();
        setLayout(gridBagLayout1);

        jLabel1.setText("");
        jLabel2.setText("");
        jLabel3.setText("");
        jLabel4.setText("");
        jLabel5.setText("");
        jLabel6.setText("Invalid file name");

        // Each build_gridbag call must come right before its setConstraints. GridBagLayout copies
        // the constraints, so c can then be changed for the next component.
        build_gridbag(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(jLabel1, c);
        add(jLabel1);

        // tool_panel, check_panel and media_panel (video display panel)
        build_gridbag(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(tool_panel, c);
        add(tool_panel);

        build_gridbag(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 20, 20);
        gridBagLayout1.setConstraints(check_panel, c);
        add(check_panel);
        // Places the video panel at column 3, spanning rows 2 and 3, with 320 by 240 internal
        // padding.
        build_gridbag(3, 2, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, 320, 240);
        gridBagLayout1.setConstraints(media_panel, c);
        add(media_panel);
        build_gridbag(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(jLabel2, c);
        add(jLabel2);
        build_gridbag(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(jLabel3, c);
        add(jLabel3);
        build_gridbag(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 30, 0);
        gridBagLayout1.setConstraints(jLabel4, c);
        add(jLabel4);
        // camera_panel(for camera ids) , tree_panel(for tree) , list_panel(for list)
        build_gridbag(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 22, 0);
        gridBagLayout1.setConstraints(camera_panel, c);
        add(camera_panel);
        build_gridbag(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 284, 130);
        gridBagLayout1.setConstraints(tree_panel, c);
        add(tree_panel);
        build_gridbag(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 175, 50);
        gridBagLayout1.setConstraints(list_panel, c);
        add(list_panel);
        build_gridbag(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 20);
        gridBagLayout1.setConstraints(status_panel, c);
        add(status_panel);

        // tool_panel(for video control buttons) , camera_panel(for camera buttons) 
        build_camera_panel();
        build_tool_panel();
        play_button.setEnabled(false);
    }

    /**
     * Overwrites every field of the shared constraints c, including zero insets, so no setting
     * carries over from the previous component.
     */
    private final void build_gridbag(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int ipadx, int ipady) {
        c.ipady = ipady;
        c.ipadx = ipadx;
        c.weightx = weightx;
        c.weighty = weighty;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        c.gridx = gridx;
        c.gridy = gridy;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = anchor;
    }

    /**
     * Adds a "Speed :" row of six rate checkboxes in one group with " 1 " (index 2) checked, and a
     * "Circle :" row with Single checked and Repeat. Every box gets its own EisListener.
     */
    private final void build_parameter_panel() {
        Label play_c = new Label("Speed :");
        build_gridbag(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(play_c, c);
        check_panel.add(play_c);
        cb_cir_sel[0] = new Checkbox(rate_dis[0], checkgroup, false);
        cb_cir_sel[0].addItemListener(new EisListener());
        build_gridbag(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(cb_cir_sel[0], c);
        check_panel.add(cb_cir_sel[0]);
        cb_cir_sel[1] = new Checkbox(rate_dis[1], checkgroup, false);
        cb_cir_sel[1].addItemListener(new EisListener());
        build_gridbag(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(cb_cir_sel[1], c);
        check_panel.add(cb_cir_sel[1]);
        cb_cir_sel[2] = new Checkbox(rate_dis[2], checkgroup, true);
        cb_cir_sel[2].addItemListener(new EisListener());
        build_gridbag(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(cb_cir_sel[2], c);
        check_panel.add(cb_cir_sel[2]);
        cb_cir_sel[3] = new Checkbox(rate_dis[3], checkgroup, false);
        cb_cir_sel[3].addItemListener(new EisListener());
        build_gridbag(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(cb_cir_sel[3], c);
        check_panel.add(cb_cir_sel[3]);
        cb_cir_sel[4] = new Checkbox(rate_dis[4], checkgroup, false);
        cb_cir_sel[4].addItemListener(new EisListener());
        build_gridbag(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(cb_cir_sel[4], c);
        check_panel.add(cb_cir_sel[4]);
        cb_cir_sel[5] = new Checkbox(rate_dis[5], checkgroup, false);
        cb_cir_sel[5].addItemListener(new EisListener());
        build_gridbag(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(cb_cir_sel[5], c);
        check_panel.add(cb_cir_sel[5]);

        Label play_c2 = new Label("Circle :");
        build_gridbag(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(play_c2, c);
        check_panel.add(play_c2);
        cb_rep_sel[0] = new Checkbox("Single", repeatgroup, true);
        cb_rep_sel[0].addItemListener(new EisListener());
        build_gridbag(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(cb_rep_sel[0], c);
        check_panel.add(cb_rep_sel[0]);
        cb_rep_sel[1] = new Checkbox("Repeat", repeatgroup, false);
        cb_rep_sel[1].addItemListener(new EisListener());
        build_gridbag(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 0);
        gridBagLayout1.setConstraints(cb_rep_sel[1], c);
        check_panel.add(cb_rep_sel[1]);
    }

    /**
     * Reacts to the speed and repeat checkboxes, but only while a player exists. A choice made
     * before then changes neither the rate nor circle.
     */
    class EisListener implements ItemListener {

        public void itemStateChanged(ItemEvent ie) {
            if (jmpanel != null) {
                // Finds which speed checkbox fired by identity and passes the matching rate_data
                // value to the player.
                for (int i = 0; i < rate_dis.length; i++) {
                    if (ie.getItemSelectable() == cb_cir_sel[i]) {
                        jmpanel.setRate(Float.valueOf(rate_data[i]));
                    }
                }
                if (ie.getItemSelectable() == cb_rep_sel[0]) {
                    circle = "single";
                } else if (ie.getItemSelectable() == cb_rep_sel[1]) {
                    circle = "repeat";
                }
            }
        }
    }

    /**
     * Creates the status label used by character_display, spanning three columns of status_panel.
     */
    private final void build_status_panel() {
        status = new Label("");
        build_gridbag(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, 80, 7);
        gridBagLayout1.setConstraints(status, c);
        status_panel.add(status);
    }

    /**
     * Adds the download, play and pause image buttons, labelled "p0", "p1" and "p2", then a
     * Slider. init_jmpanel and stop_time_thread reset that slider.
     */
    private final void build_tool_panel() {
        came = getImage(getCodeBase(), "download.gif");
        download_button = new ImageButton(came);
        download_button.setLabel("p0");
        download_button.addActionListener(this);
        build_gridbag(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 6, 6);
        gridBagLayout1.setConstraints(download_button, c);
        tool_panel.add(download_button);

        came = getImage(getCodeBase(), "PLAY.gif");
        play_button = new ImageButton(came);
        play_button.setLabel("p1");
        play_button.addActionListener(this);
        build_gridbag(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 6, 6);
        gridBagLayout1.setConstraints(play_button, c);
        tool_panel.add(play_button);

        came = getImage(getCodeBase(), "PAUSE.gif");
        pause_button = new ImageButton(came);
        pause_button.setLabel("p2");
        pause_button.addActionListener(this);
        build_gridbag(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 6, 6);
        gridBagLayout1.setConstraints(pause_button, c);
        tool_panel.add(pause_button);

        ss = new Slider(this, 0, 10, 0, 1);
        build_gridbag(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, 13);
        gridBagLayout1.setConstraints(ss, c);
        tool_panel.add(ss);
    }

    /**
     * Adds the Connect button, which spans columns 0-1 and rows 1-2, and then 16 camera buttons
     * named "01".."16" after their images. Cameras 1-8 go in row 1 at columns 2-9, and cameras
     * 9-16 go in row 2 at columns i - 6, which is again 2-9. All camera buttons start disabled.
     */
    private final void build_camera_panel() {
        boolean my_debug = false;
        String filename = "";

        conn = getImage(getCodeBase(), "tree.gif");
        ImageButton conn_button = new ImageButton(conn);
        conn_button.setActionCommand("Connect");
        conn_button.addActionListener(this);
        build_gridbag(0, 1, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER, 20, 22);
        gridBagLayout1.setConstraints(conn_button, c);
        camera_panel.add(conn_button);


        for (int i = 0; i < CameraTotal; i++) {
            String ii;
            int number = (i + 1);

            // two-digit camera number, "01" .. "16"
            if (i < 9) {
                ii = "0".concat(Integer.toString(number));
            } else {
                ii = Integer.toString(number);
            }

            filename = ii.concat(".gif");
            came = getImage(getCodeBase(), filename);
            camera_button[i] = new ImageButton(came);
            camera_button[i].setLabel(ii);
            // The fields are set directly instead of through build_gridbag, so insets keep their
            // last value from build_gridbag.
            c.ipady = 0;
            c.ipadx = 3;
            c.weightx = 0;
            c.weighty = 0;
            c.gridwidth = 1;
            c.gridheight = 1;
            if(i < 8)  {
                c.gridy = 1;
                c.gridx = i + 2;
            } else {
                c.gridy = 2;
                c.gridx = i - 6;
            }
            camera_button[i].setEnabled(my_debug);
            camera_button[i].addActionListener(this);
            c.anchor = GridBagConstraints.CENTER;
            gridBagLayout1.setConstraints(camera_button[i], c);
            camera_panel.add(camera_button[i]);
        }
    }

    /**
     * Maps each character of str1 to its index in str2. An index below 64 is XORed with
     * str1.length() / 2 + no and replaced by the character of str2 at the result, and other
     * characters are kept. For example, with length 4 and no 1 the key is 3, so index 5 becomes 6.
     * The result is then rotated left by one and its halves are swapped.
     */
    private final String code(String str1, String str2, int no) {
        String st = "", ret_str = "";
        for (int x = 0; x < str1.length(); x++) {
            String stt = str1.substring(x, x + 1);
            int val1 = cton(str2, stt);
            int val2 = 0;
            if (val1 < 64) {
                val2 = val1 ^ (str1.length() / 2 + no);
                st = ntoc(str2, val2);
            } else {
                st = stt;
            }

            ret_str += st;
        }
        // rotate left by one character, then swap the two halves
        char[] c = ret_str.toCharArray();
        char[] c2 = ret_str.toCharArray();
        char a;
        a = c2[0];
        for (int i = 0; i < c.length - 1; i++) {
            c[i] = c2[i + 1];
        }

        c[c.length - 1] = a;
        ret_str = new String(c);
        // Even length: "abcd" rotates to "bcda" and becomes "dabc". Odd length puts the middle
        // character in the front part: "abcde" rotates to "bcdea", splits at 3 and becomes
        // "eabcd".
        if (c.length == 2 * (c.length / 2)) {
        st = ret_str.substring((c.length / 2), c.length) + ret_str.substring(0, c.length / 2);
        } else {
           st = ret_str.substring((1 + c.length / 2), c.length) + ret_str.substring(0, 1 + c.length / 2);
        }

        return st;
    }

    /**
     * Logs the message and throws an Error, which aborts the caller (init here).
     */
    void Fatal(String s) {
        System.err.println("FATAL ERROR: " + s);
        throw new Error(s);
    }

    /**
     * Applet lifecycle hook that destroys the player, if one exists, when the page is left.
     */
    public void destroy() {
        if (jmpanel != null) {
            jmpanel.destroy();
        }
        jmpanel = null;
    }

    public boolean handleEvent(Event e) {
        String selected;
        int index;

        // Uses the old AWT event model for the file list; everything else goes on to the
        // superclass.
        if (e.target instanceof List) {
            List source = (List) e.target;
            switch (e.id) {

                case Event.LIST_SELECT:
                    // Maps the chosen display name back to its full path through element_avi. The
                    // last matching row wins, and with no match mediaFile is left as it was.
                    index = ((Integer) e.arg).intValue();
                    selected = source.getItem(index).trim();
                    for (int m = 0; m < element_avi.length; m++) {
                        if (selected.equals(element_avi[m][1])) {
                            mediaFile = element_avi[m][0];
                        }
                    }
                    // Resets speed to 1x and Single, tears down any player, and enables only
                    // download. The chosen file is then opened through "p0".
                    cb_cir_sel[2].setState(true);
                    cb_rep_sel[0].setState(true);
                    circle = "single";
                    init_jmpanel();
                    play_button.setEnabled(false);
                    download_button.setEnabled(true);
                    character_display("C6");
                    break;
                case Event.LIST_DESELECT:
                    break;
            }
        }

        return super.handleEvent(e);
    }
}
