// Stand-in for the web server of the 16-camera video recorder, which is not to be had here.
// It hands out the applet's files and the recordings by path, and answers the applet's
// queries: 3CamAvail.qry (hexadecimal mask of the cameras), 8CamSQL.qry and 9CamSQL.qry
// (the applet's SQL as given, run on an in-memory H2 table DiskInfo, one line a row, columns
// joined by ';'). DiskInfo is filled at start from <recordings>/<camera>/<YYYYMMDDhhmmss>.avi.
// Usage: RecorderServer <port> <recordings folder> <folder>...   (loopback only)
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecorderServer implements Runnable {
    final ServerSocket socket;
    final Connection db;
    final List<File> folders = new ArrayList<>();
    int cameras = 0;

    public RecorderServer(int port, File recordings, File... others) throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:");
        db.createStatement().execute("CREATE TABLE DiskInfo(CamID INT, DateTimeBegin TIMESTAMP, FileName VARCHAR(255))");
        PreparedStatement insert = db.prepareStatement("INSERT INTO DiskInfo(CamID, DateTimeBegin, FileName) VALUES(?, ?, ?)");
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss");
        stamp.setLenient(false);
        File[] cams = recordings.listFiles();
        for (File cam : cams == null ? new File[0] : cams) {
            if (!cam.getName().matches("[0-9]+") || Integer.parseInt(cam.getName()) > 16) continue;
            int id = Integer.parseInt(cam.getName());
            cameras |= 1 << (id - 1);
            for (String name : cam.list()) {
                try {
                    insert.setInt(1, id);
                    insert.setTimestamp(2, new Timestamp(stamp.parse(name.substring(0, 14)).getTime()));
                    insert.setString(3, id + "\\" + name);
                    insert.executeUpdate();
                } catch (Exception e) {
                    System.out.println("Not a recording: " + cam.getName() + "/" + name);
                }
            }
        }
        folders.add(recordings);
        for (File f : others) folders.add(f);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> handle(client)).start();
            } catch (Exception e) {
                // closed
            }
        }
    }

    public void close() throws Exception {
        socket.close();
        db.close();
    }

    // The applet sends its SQL unencoded, so the request line is read here as it comes.
    void handle(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String request = readLine(in);
            while (!readLine(in).isEmpty()) ;
            int space = request.indexOf(' '), end = request.lastIndexOf(" HTTP/");
            String method = request.substring(0, space);
            String target = request.substring(space + 1, end > space ? end : request.length());
            String type = "text/plain";
            byte[] body;
            int status = 200;
            try {
                body = answer(target);
                if (target.endsWith(".jnlp")) type = "application/x-java-jnlp-file";
                else if (target.endsWith(".gif")) type = "image/gif";
                else if (target.endsWith(".jar")) type = "application/java-archive";
                else if (target.endsWith(".avi")) type = "video/x-msvideo";
            } catch (Exception e) {
                status = 404;
                body = (e + "\n").getBytes(StandardCharsets.UTF_8);
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!method.equals("HEAD")) out.write(body);
            out.flush();
        } catch (Exception e) {
            // the client went away
        }
    }

    static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) break;
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    byte[] answer(String target) throws Exception {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.equals("/3CamAvail.qry")) return (Integer.toHexString(cameras) + "\n").getBytes(StandardCharsets.UTF_8);
        if (path.equals("/8CamSQL.qry") || path.equals("/9CamSQL.qry")) return query(target.substring(q + 1));
        for (File folder : folders) {
            File file = new File(folder, path);
            if (!path.contains("..") && file.isFile()) return Files.readAllBytes(file.toPath());
        }
        throw new Exception("not found: " + path);
    }

    synchronized byte[] query(String sql) throws Exception {
        StringBuilder rows = new StringBuilder();
        try (ResultSet rs = db.createStatement().executeQuery(sql)) {
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                for (int i = 1; i <= columns; i++) rows.append(i > 1 ? ";" : "").append(rs.getString(i));
                rows.append('\n');
            }
        }
        return rows.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        File[] others = new File[args.length - 2];
        for (int i = 2; i < args.length; i++) others[i - 2] = new File(args[i]);
        RecorderServer server = new RecorderServer(Integer.parseInt(args[0]), new File(args[1]), others);
        System.out.println("Recorder stand-in on http://127.0.0.1:" + server.getPort() + "/");
        server.run();
    }
}
