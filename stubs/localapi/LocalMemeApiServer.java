// Small working replacement, on loopback, for the two servers that the app reads and that cannot
// be reached here: the meme-template API (GET get_memes) and the tags service (GET the path of
// TagsApi). It serves the images of a folder given at its start and the tags given with them.
package localapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Answers on a loopback port chosen by the system, with no network: get_memes lists every file of
 * the folder that ImageIO can read, in name order, with ids counting from 1, its pixel size, and
 * box_count fixed at 2, where the live meme API gives each template its own count. The tags path
 * returns the tags given at start, and images are served by bare file name.
 */
public class LocalMemeApiServer {
    static final String MEMES_PATH = "/get_memes";
    static final String TAGS_PATH = "/memelly_tags/tags.json";
    static final String IMAGES_PATH = "/images/";

    private final HttpServer server;
    private final File imagesFolder;
    private final List<String> tags;

    public LocalMemeApiServer(File imagesFolder, List<String> tags) throws IOException {
        this.imagesFolder = imagesFolder;
        this.tags = tags;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(MEMES_PATH, exchange -> respond(exchange, "application/json", memesJson().getBytes(StandardCharsets.UTF_8)));
        server.createContext(TAGS_PATH, exchange -> respond(exchange, "application/json", tagsJson().getBytes(StandardCharsets.UTF_8)));
        server.createContext(IMAGES_PATH, this::serveImage);
        server.start();
    }

    /** The base URL, ending in a slash, that both APIs answer under. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private String memesJson() throws IOException {
        StringBuilder memes = new StringBuilder();
        int id = 0;
        for (File image : images()) {
            BufferedImage read = ImageIO.read(image);
            if (read == null) continue;
            String name = image.getName().replaceFirst("\\.[^.]*$", "");
            if (memes.length() > 0) memes.append(',');
            memes.append(String.format("{\"id\":%d,\"name\":%s,\"url\":%s,\"width\":%d,\"height\":%d,\"box_count\":2}",
                    ++id, quote(name), quote(baseUrl() + IMAGES_PATH.substring(1) + image.getName()), read.getWidth(), read.getHeight()));
        }
        return "{\"success\":true,\"data\":{\"memes\":[" + memes + "]}}";
    }

    private String tagsJson() {
        List<String> quoted = new ArrayList<>();
        for (String tag : tags) quoted.add(quote(tag));
        return "{\"tags\":[" + String.join(",", quoted) + "]}";
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGES_PATH.length());
        File image = new File(imagesFolder, name);
        if (name.contains("/") || !image.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        respond(exchange, Files.probeContentType(image.toPath()), Files.readAllBytes(image.toPath()));
    }

    private List<File> images() {
        File[] files = imagesFolder.listFiles(File::isFile);
        List<File> images = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        images.sort(null);
        return images;
    }

    private static void respond(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
