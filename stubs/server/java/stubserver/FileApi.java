/*
 * Serves the file endpoints from the shared Store: upload parses the multipart body itself, keeps
 * the "uploadFile" part's bytes under a fresh id and names it by the "title" part or else the
 * part's filename, and download and the attachment-url routes look that id up, answering 404 when
 * it is missing; the multiple-url route skips unknown ids.
 */
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

/** Uploaded files (multipart "title" + "uploadFile"), their download path and attachment URLs. */
final class FileApi {

    private FileApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.open("POST", "/api/v1/file/upload", r -> upload(st, r));
        s.open("GET", "/api/v1/file/download/(\\d+)", r -> {
            Store.FileItem f = st.files.get(r.id(1));
            if (f == null) return error(404, "File not found");
            return new Resp(200, f.type == null ? "application/octet-stream" : f.type, f.bytes);
        });
        s.route("GET", "/api/v1/file/attachment-url/(\\d+)", r -> {
            if (!st.files.containsKey(r.id(1))) return error(404, "File not found");
            return ok(st.fileUrl(r.base(), r.id(1)));
        });
        s.route("GET", "/api/v1/file/multiple-attachment-url", r -> {
            String ids = r.q("attachment_ids");
            if (ids == null || !ids.matches("\\d+(,\\d+)*")) return error(400, "attachment_ids must list file ids");
            JsonArray urls = new JsonArray();
            for (String id : ids.split(",")) {
                if (st.files.containsKey(Long.parseLong(id))) urls.add(st.fileUrl(r.base(), Long.parseLong(id)));
            }
            return ok(urls);
        });
    }

    private static final class Part {
        String filename;
        String type;
        byte[] bytes;
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data parts by name (bytes kept 1:1 through ISO-8859-1). */
    private static Map<String, Part> multipart(Req r) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String type = r.header("Content-Type");
        String boundary = null;
        if (type != null && type.contains("boundary=")) boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        if (boundary == null && body.startsWith("--") && body.indexOf("\r\n") > 2) boundary = body.substring(2, body.indexOf("\r\n"));
        Map<String, Part> parts = new HashMap<>();
        if (boundary == null) return parts;
        for (String chunk : body.split(Pattern.quote("--" + boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = chunk.substring(0, split);
            String content = chunk.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) continue;
            Part part = new Part();
            Matcher filename = FILENAME.matcher(headers);
            part.filename = filename.find() ? filename.group(1) : null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) part.type = line.substring(13).trim();
            }
            part.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), part);
        }
        return parts;
    }

    private static Resp upload(Store st, Req r) {
        Map<String, Part> parts = multipart(r);
        Part file = parts.get("uploadFile");
        if (file == null) return error(400, "uploadFile is required");
        Part title = parts.get("title");
        String name = title != null ? new String(title.bytes, StandardCharsets.UTF_8) : file.filename;
        long id = st.nextId();
        st.files.put(id, new Store.FileItem(name, file.type, file.bytes));
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("url", st.fileUrl(r.base(), id));
        data.addProperty("title", name);
        return ok(data);
    }
}
