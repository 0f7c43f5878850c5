/*
 * Reads SubRip-style text from a UTF-8 stream into an mp4parser TextTrackImpl, adding one Line for
 * each block of an index line, a time range and text.
 */
package subtitle;

import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class SubtitleParser {
    /**
     * Converts HH:MM:SS,mmm to milliseconds: 01:02:03,450 gives 3600000 + 120000 + 3000 + 450 =
     * 3723450. A missing part or a non-digit throws.
     */
    private static long parseTimestamp(String timestamp) {
        return Long.parseLong(timestamp.split(":")[0].trim()) * 60 * 60 * 1000 + // hours
                Long.parseLong(timestamp.split(":")[1].trim()) * 60 * 1000 +  // minutes
                Long.parseLong(timestamp.split(":")[2].split(",")[0].trim()) * 1000 +  // seconds
                Long.parseLong(timestamp.split(":")[2].split(",")[1].trim()); // milliseconds
    }


    public static TextTrackImpl parse(InputStream source) throws IOException {
        LineNumberReader reader = new LineNumberReader(new InputStreamReader(source, "UTF-8"));
        TextTrackImpl track = new TextTrackImpl();
        // The line read in the condition is the block's index and is discarded; a stream that ends
        // right after it leaves timeString null, which throws.
        while (reader.readLine() != null) {
            String timeString = reader.readLine();
            String content = "";

            while (true) {
                String line = reader.readLine();
                // A blank or whitespace-only line, or the end of the stream, ends the block; each
                // kept line gets a trailing newline.
                if (line == null || line.trim().equals("")) {
                    break;
                } else {
                    content += (line + "\n");
                }
            }
            long startTime = parseTimestamp(timeString.split("-->")[0]);
            long endTime = parseTimestamp(timeString.split("-->")[1]);
            track.getSubs().add(new TextTrackImpl.Line(startTime, endTime, content));
        }
        return track;
    }
}
