/*
 * Drives the applet end to end through a real window and the mouse. One server, started for the
 * whole class on a free loopback port, serves the web files and recordings. Each test builds a
 * fresh applet in an undecorated 760 by 520 frame with Host as its stub, and a Robot clicks its
 * components. Helpers chain in a user's order (connect, choose camera 1, open rows down to an
 * hour, pick a recording, download), and each polls until the applet's own threads have caught up.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.media.ControllerClosedEvent;
import javax.media.Controller;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Each job as a user runs it: the applet loaded from the stand-in
// recorder server, in a window, clicked with the mouse.
public class MenuTreeAppletTest {
    static RecorderServer server;
    static URL base;
    static Robot robot;
    MenuTreeApplet applet;
    Frame frame;

    // The host's side of the applet (IcedTea-Web's, in the program).
    static class Host implements AppletStub, AppletContext {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return base; }
        public URL getCodeBase() { return base; }
        public String getParameter(String name) { return null; }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) { }
        public AudioClip getAudioClip(URL url) { return null; }
        public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
        public Applet getApplet(String name) { return null; }
        public Enumeration<Applet> getApplets() { return null; }
        public void showDocument(URL url) { }
        public void showDocument(URL url, String target) { }
        public void showStatus(String status) { }
        public void setStream(String key, InputStream stream) { }
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return null; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; recordings come from stubs/recordings and the
        // applet's web files from src/main/web.
        server = new RecorderServer(0, new File("stubs/recordings"), new File("src/main/web"));
        new Thread(server).start();
        base = new URL("http://127.0.0.1:" + server.getPort() + "/recordings.jnlp");
        robot = new Robot();
        // Each Robot event is followed by a 50 ms pause, giving the window time to react between
        // press and release.
        robot.setAutoDelay(50);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void open() {
        applet = new MenuTreeApplet();
        // The stub is set before init so that any base or image lookup made during init reaches
        // Host.
        applet.setStub(new Host());
        frame = new Frame();
        frame.setUndecorated(true);
        frame.add(applet);
        applet.init();
        frame.setBounds(0, 0, 760, 520);
        frame.setVisible(true);
        applet.start();
        robot.delay(500);
    }

    @After
    public void close() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    // polls, in step with the applet's own threads; a component caught midway counts as not yet
    static void waitFor(String what, BooleanSupplier done) throws Exception {
        // The condition is checked before the deadline, so one that holds on the last poll still
        // passes; with a 50 ms sleep per miss, that is roughly 400 tries in 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; !holds(done); Thread.sleep(50))
            if (System.currentTimeMillis() > end) fail("waited in vain for " + what);
    }

    static boolean holds(BooleanSupplier done) {
        try {
            // For example, tree() throws ArrayIndexOutOfBoundsException while tree_panel has no
            // component yet; assertion errors are not RuntimeExceptions and still propagate.
            return done.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    static void click(Component c, int x, int y) {
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + x, p.y + y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    static void click(Component c) {
        click(c, c.getWidth() / 2, c.getHeight() / 2);
    }

    String status() {
        return applet.status.getText();
    }

    String message(String key) {
        return applet.character_res(key);
    }

    MenuTreePanel tree() {
        // Read afresh on each call, so it follows whatever panel the applet has since put in
        // tree_panel.
        return (MenuTreePanel) applet.tree_panel.getComponent(0);
    }

    void clickRow(int row) throws Exception {
        // With rows 17 pixels high, row 2 is clicked at y = 34 + 8 = 42; rows count from the top
        // of the panel, so after a scroll row 0 is the first row shown.
        int rowH = tree().root.rowHeight();
        click(tree(), 60, row * rowH + rowH / 2);
    }

    void key(int code) {
        // Calls keyPressed directly rather than through the robot, so no focus change or event
        // queue is involved.
        tree().keyPressed(new KeyEvent(tree(), KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    boolean highlighted() {
        BufferedImage image = (BufferedImage) tree().iImage;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == tree().colorSelected.getRGB()) return true;
        return false;
    }

    String selectedLabel() {
        return tree().selected == null ? null : tree().selected.label;
    }

    void connect() throws Exception {
        click(applet.camera_panel.getComponent(0));
        waitFor("C2", () -> status().equals(message("C2")));
    }

    void chooseCamera(int camera, int elements) throws Exception {
        click(applet.camera_button[camera - 1]);
        // Waits for both the element count and the offscreen image, so the tree is painted before
        // any row is clicked.
        waitFor("the tree", () -> tree().tree.size() == elements && tree().iImage != null);
    }

    // camera 1: root, 2026, 12, 16, 09:00, 14:00, 17, 10:00
    void chooseHour() throws Exception {
        connect();
        chooseCamera(1, 8);
        // Each click opens the row it hits, so the next level appears just below: rows 0 to 3 open
        // root, 2026, 12 and 16, and row 4 is then 09:00.
        for (int row = 0; row < 5; row++) clickRow(row);
        waitFor("the list", () -> applet.list.getItemCount() == 2);
    }

    void chooseRecording() throws Exception {
        chooseHour();
        click(applet.list, 30, 8);
        waitFor("C6", () -> status().equals(message("C6")));
    }

    Player download() throws Exception {
        chooseRecording();
        click(applet.download_button);
        // JMPanel enables the play button once the player is realized, so the returned player is
        // ready to start.
        waitFor("the player", () -> applet.play_button.isEnabled());
        return applet.jmpanel.player;
    }

    @Test
    public void startShowsTheEmptyApplet() {
        assertEquals("Press Connect to find the cameras.", status());
        for (ImageButton camera : applet.camera_button) assertFalse(camera.isEnabled());
        assertFalse(applet.play_button.isEnabled());
        assertEquals(16, applet.image.getWidth(null));
        assertNull(tree().root);
    }

    @Test
    public void connectEnablesTheCamerasWithRecordings() throws Exception {
        connect();
        // Only cameras 1 and 3 should be enabled; the server sets bit id - 1 for each camera
        // folder, giving 1 | 4 = 5.
        for (int i = 0; i < 16; i++) assertEquals("camera " + (i + 1), i == 0 || i == 2, applet.camera_button[i].isEnabled());
    }

    @Test
    public void cameraLoadsItsHoursIntoATree() throws Exception {
        connect();
        chooseCamera(3, 8);
        String labels = "";
        for (Object e : tree().tree) labels += ((MenuTreeElement) e).label + " ";
        // Labels come in list order, each element after its parent; year, month and day carry
        // their unit, and hours read hh:00.
        assertEquals("root 2026(year) 11(month) 30(day) 23:00 12(month) 17(day) 09:00 ", labels);
        assertEquals(message("C3"), status());
        // a disabled camera does nothing
        MenuTreePanel before = tree();
        click(applet.camera_button[1]);
        // A disabled button delivers no action, so after 300 ms the same tree panel is still in
        // place.
        Thread.sleep(300);
        assertSame(before, tree());
    }

    @Test
    public void treeSkipsABlankLineAndOutlivesAMissingReply() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        // Exceptions that escape TreeThread's thread land in this list instead of being printed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            File hours = File.createTempFile("hours", ".txt");
            hours.deleteOnExit();
            // Two hours share year and month, with a blank line between them: root, 2026, 12, 16,
            // 9, 17 and 10 make the 7 elements checked below.
            Files.writeString(hours.toPath(), "2026;12;16;9\n\n2026;12;17;10\n");
            new TreeThread(applet, hours.toURI().toString(), 16, applet.ServerIP, tree(), 1).thread.join();
            assertEquals(7, tree().tree.size());
            // The server answers 404 for this path, and the thread must end without an uncaught
            // exception.
            new TreeThread(applet, "http://" + applet.ServerIP + "/none.qry", 16, applet.ServerIP, tree(), 1).thread.join();
            assertEquals(List.of(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void clicksKeysAndScrollbarsBrowseTheTree() throws Exception {
        connect();
        chooseCamera(1, 8);
        waitFor("the keys", () -> tree().isFocusOwner());
        clickRow(0);
        waitFor("the open root", () -> tree().root.open && "root".equals(selectedLabel()));
        // Down moves to the next row shown and Right opens it, three times over, so 2026, 12 and
        // 16 end open with 16(day) selected.
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_RIGHT);
        assertEquals("16(day)", selectedLabel());
        // The rows shown are root, 2026, 12, 16, 09:00, 14:00 and the closed 17(day): 7 in all.
        assertEquals(7, tree().root.getCount());
        // Page Down lands on 17(day), the last row shown, and Page Up goes back to root.
        key(KeyEvent.VK_PAGE_DOWN);
        assertEquals("17(day)", selectedLabel());
        key(KeyEvent.VK_PAGE_UP);
        assertEquals("root", selectedLabel());
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_LEFT);
        // Left closes 2026, so only root and 2026 are counted.
        assertEquals(2, tree().root.getCount());
        clickRow(1);
        // Row 1 reopens 2026 with its children still open, which puts 17(day) at row 6; opening
        // 17(day) adds 10:00, for 8 rows.
        clickRow(6);
        waitFor("8 rows", () -> tree().root.getCount() == 8);
        // the tree outgrows the panel: the vertical scrollbar moves it up a row
        assertTrue(tree().maxVisibleElements < 8);
        Scrollbar sb = tree().sbVert;
        // Five pixels above the bottom is the down arrow, which scrolls by one row.
        click(sb, sb.getWidth() / 2, sb.getHeight() - 5);
        waitFor("the scroll", () -> tree().iTop == 1);
        clickRow(0);
        waitFor("the first row shown", () -> "2026(year)".equals(selectedLabel()));
    }

    @Test
    public void hourListsItsRecordings() throws Exception {
        chooseHour();
        // The items are the time stamps from the hour's file names, in order.
        assertEquals("20261216090000", applet.list.getItem(0));
        assertEquals("20261216091500", applet.list.getItem(1));
        assertEquals(message("C4"), status());
        // Clicking 16(day) again closes it and leaves five rows, so row 6 below lies past the last
        // one.
        clickRow(3);
        waitFor("an empty list", () -> applet.list.getItemCount() == 0);
        // a click below the last row leaves no row selected or highlighted
        clickRow(6);
        waitFor("no highlight", () -> tree().selected == null && !highlighted());
    }

    @Test
    public void choosingARecordingMakesItTheFileToOpen() throws Exception {
        chooseHour();
        // Set beforehand to show that choosing a recording puts it back to "single".
        applet.circle = "repeat";
        click(applet.list, 30, 8);
        waitFor("C6", () -> status().equals(message("C6")));
        // The camera number, a backslash and the file name, in the form JMPanel expects before it
        // turns the backslash into a slash.
        assertEquals("1\\20261216090000.avi", applet.mediaFile);
        assertEquals("single", applet.circle);
        assertTrue(applet.cb_cir_sel[2].getState());
        assertTrue(applet.cb_rep_sel[0].getState());
        assertTrue(applet.download_button.isEnabled());
        assertFalse(applet.play_button.isEnabled());
    }

    @Test
    public void downloadOpensThePlayer() throws Exception {
        chooseRecording();
        click(applet.download_button);
        waitFor("C5", () -> status().startsWith("Downloading the recording"));
        waitFor("the player", () -> applet.play_button.isEnabled());
        // Realized or further along, since the constructor asks only for realize and
        // controllerUpdate prefetches afterwards.
        assertTrue(applet.jmpanel.player.getState() >= Controller.Realized);
        assertNotNull(applet.jmpanel.player.getVisualComponent().getParent());
        // The recording lasts two whole seconds, and JMPanel's cast gives the slider a maximum of
        // 2.
        assertEquals(2, ((Scrollbar) applet.ss.getComponent(0)).getMaximum());
        assertFalse(applet.download_button.isEnabled());
    }

    @Test
    public void playAndPause() throws Exception {
        Player player = download();
        click(applet.play_button);
        waitFor("M1", () -> status().equals(message("M1")));
        // A time past 0.4 s shows the player is actually advancing, not merely started.
        waitFor("playback", () -> player.getMediaTime().getSeconds() > 0.4);
        click(applet.pause_button);
        waitFor("M2", () -> status().equals(message("M2")));
        waitFor("the stop", () -> player.getState() != Controller.Started);
        double at = player.getMediaTime().getSeconds();
        Thread.sleep(400);
        assertEquals(at, player.getMediaTime().getSeconds(), 0.01);
    }

    @Test
    public void speedSetsTheRate() throws Exception {
        Player player = download();
        click(applet.cb_cir_sel[4]);
        waitFor("rate 4", () -> player.getRate() == 4.0f);
    }

    @Test
    public void circleRepeatsOnlyWithRepeat() throws Exception {
        Player player = download();
        int[] ends = {0};
        player.addControllerListener(e -> ends[0] += e instanceof EndOfMediaEvent ? 1 : 0);
        click(applet.cb_rep_sel[1]);
        waitFor("repeat", () -> applet.circle.equals("repeat"));
        click(applet.play_button);
        // With repeat set, JMPanel rewinds to 0 and restarts at end of media, so the player is
        // seen started again within its first second.
        waitFor("the start again", () -> ends[0] > 0 && player.getState() == Controller.Started
                && player.getMediaTime().getSeconds() < 1.0);
        click(applet.cb_rep_sel[0]);
        waitFor("single", () -> applet.circle.equals("single"));
        // Once back on single, the next end is left alone and the player stops.
        waitFor("the end", () -> ends[0] > 1 && player.getState() != Controller.Started);
        assertEquals(2.0, player.getMediaTime().getSeconds(), 0.3);
    }

    @Test
    public void sliderMovesPlayback() throws Exception {
        Player player = download();
        Scrollbar bar = (Scrollbar) applet.ss.getComponent(0);
        // A click in the track to the right of the thumb moves the slider to 1, and the player
        // seeks to second 1.
        click(bar, bar.getWidth() - 20, bar.getHeight() / 2);
        waitFor("second 1", () -> bar.getValue() == 1);
        assertEquals(1.0, player.getMediaTime().getSeconds(), 0.01);
    }

    @Test
    public void destroyReleasesThePlayer() throws Exception {
        Player player = download();
        boolean[] closed = {false};
        // ControllerClosedEvent follows player.close, which JMPanel.release calls during destroy.
        player.addControllerListener(e -> closed[0] |= e instanceof ControllerClosedEvent);
        applet.destroy();
        waitFor("the release", () -> closed[0]);
        assertNull(applet.jmpanel);
    }

    @Test
    public void misformattedNameEndsTheListAndEmptyCameraGivesNoTree() throws Exception {
        // The second name has no time stamp, so listing stops there and only the first item stays.
        applet.loadlist("1\\20261216090000.avi;1\\notastamp.avi;1\\20261216091500.avi", 3);
        assertEquals(1, applet.list.getItemCount());
        applet.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, "05"));
        waitFor("C3", () -> status().equals(message("C3")));
        Thread.sleep(300);
        assertNull(tree().root);
    }
}
