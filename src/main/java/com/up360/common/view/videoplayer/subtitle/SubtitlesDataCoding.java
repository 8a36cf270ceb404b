/*
 * Parses an SRT subtitle file into a list of SubtitlesModel cues. Lines are read as UTF-8 one by
 * one. A timing line starts a new cue, following text lines are joined with newlines, and a blank
 * line or the end of the file closes the cue and adds it to the list.
 */
package com.up360.common.view.videoplayer.subtitle;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取SRT字幕文件
 * <pre>
 * 1
 * 00:00:01,000 --> 00:00:03,500
 * 字幕内容(可多行)
 * </pre>
 */
public class SubtitlesDataCoding {

    /**
     * Hours may have any number of digits, the millisecond separator may be a comma or a dot, and
     * milliseconds may have 1 to 3 digits; groups 1 to 4 are the start time and 5 to 8 the end
     * time.
     */
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{1,3})");

    /**
     * 文件不存在或读取失败时返回空列表
     */
    public static ArrayList<SubtitlesModel> readFile(String filePath) {
        ArrayList<SubtitlesModel> list = new ArrayList<SubtitlesModel>();
        // A null or empty path returns the empty list without opening a file.
        if (TextUtils.isEmpty(filePath)) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            SubtitlesModel model = null;
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Strips a byte-order mark and surrounding spaces, so the first line still matches
                // and whitespace-only lines count as blank.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME.matcher(line);
                // find() also matches a timing line that carries extra text around it.
                if (m.find()) {
                    model = new SubtitlesModel();
                    model.setStart(millis(m, 1));
                    model.setEnd(millis(m, 5));
                    content.setLength(0);
                } else if (line.isEmpty()) {
                    if (model != null) {
                        model.setContent(content.toString());
                        list.add(model);
                        model = null;
                    }
                } else if (model != null) {
                    if (content.length() > 0) {
                        content.append('\n');
                    }
                    content.append(line);
                }
            }
            // Adds the last cue when the file does not end with a blank line.
            if (model != null) {
                model.setContent(content.toString());
                list.add(model);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static int millis(Matcher m, int group) {
        // Pads the fraction on the right so it reads as milliseconds, e.g. "5" becomes 500 and
        // "50" becomes 500.
        String ms = m.group(group + 3);
        while (ms.length() < 3) {
            ms = ms + "0";
        }
        // group is the hour group, e.g. 00:01:03,500 gives ((0 * 60 + 1) * 60 + 3) * 1000 + 500 =
        // 63500 ms.
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(ms);
    }
}
