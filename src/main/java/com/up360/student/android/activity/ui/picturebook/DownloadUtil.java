/*
 * Builds the list of picture book media URLs that still need fetching, and sums the size of such a
 * list in megabytes. getDownLoadList walks each page's image and audio and each word's audio. It
 * names each file by the MD5 of its URL plus the URL's last four characters, asks
 * PictureBookDbHelper whether that file is recorded, and writes either the local name and path or
 * empty strings back into the beans it was given. getFileLength takes a URL list like the one
 * returned and adds up the sizes stored on the matching pages and words.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;

import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.WordBean;

import java.util.ArrayList;

public class DownloadUtil {
    /**
     * When true, every page and word URL is listed whatever is stored, and the local name and path
     * fields on the beans are left untouched.
     */
    private static boolean DEBUG = false;

    /**
     * Returns null for null data, and an empty list when there are no pages or words. Otherwise it
     * returns one URL per file not yet recorded, pages before words, in bean order, so a URL
     * shared by two entries appears twice. Each URL must be non-null and at least four characters
     * long, or substring throws.
     */
    public static ArrayList<String> getDownLoadList(Context context, PictureBookBean data) {
        if (data == null) return null;
        ArrayList<String> list = new ArrayList<>();
        PictureBookDbHelper pictureBookDbHelper = PictureBookDbHelper.getInstance(context);
        if (data.getBookPages() != null) {
            for (int i = 0; i < data.getBookPages().size(); i++) {
                String imageUrl = data.getBookPages().get(i).getImage();
                String audioUrl = data.getBookPages().get(i).getAudio();
                //获取MD5
                String imageSuffix = imageUrl.substring(imageUrl.length() - 4);
                String md5ImageName = MD5Util.stringToMD5(imageUrl) + imageSuffix;
                String audioSuffix = audioUrl.substring(audioUrl.length() - 4);
                String md5AudioName = MD5Util.stringToMD5(audioUrl) + audioSuffix;
                if (DEBUG) {
                    list.add(data.getBookPages().get(i).getImage());
                    list.add(data.getBookPages().get(i).getAudio());
                } else {
                    if (!pictureBookDbHelper.isPictureBookFileExist(md5ImageName)) {
                        list.add(data.getBookPages().get(i).getImage());
                        // A blank name and path mark the file as not local, clearing any value
                        // left on the bean by an earlier call.
                        data.getBookPages().get(i).setMd5ImageName("");
                        data.getBookPages().get(i).setMd5ImagePath("");
                    } else {
                        data.getBookPages().get(i).setMd5ImageName(md5ImageName);
                        // A recorded file is expected under the app's private files directory, for
                        // example filesDir + "/" + digest + ".jpg".
                        data.getBookPages().get(i).setMd5ImagePath(context.getFilesDir().getAbsolutePath() + "/" + md5ImageName);
                    }
                    if (!pictureBookDbHelper.isPictureBookFileExist(md5AudioName)) {
                        list.add(data.getBookPages().get(i).getAudio());
                        data.getBookPages().get(i).setMd5AudioName("");
                        data.getBookPages().get(i).setMd5AudioPath("");
                    } else {
                        data.getBookPages().get(i).setMd5AudioName(md5AudioName);
                        data.getBookPages().get(i).setMd5AudioPath(context.getFilesDir().getAbsolutePath() + "/" + md5AudioName);
                    }
                }
            }
        }
        //单词的音频
        if (data.getBookWords() != null) {
            for (int i = 0; i < data.getBookWords().size(); i++) {
                String audio = data.getBookWords().get(i).getAudio();
                //获取到MD5
                String suffix = audio.substring(audio.length() - 4);
                String md5AudioName = MD5Util.stringToMD5(audio) + suffix;

                if (DEBUG) {
                    list.add(data.getBookWords().get(i).getAudio());
                } else {
                    // Word audio follows the same rule as page audio, but fills the word bean's
                    // own local name and path fields.
                    if (!pictureBookDbHelper.isPictureBookFileExist(md5AudioName)) {
                        list.add(data.getBookWords().get(i).getAudio());
                        data.getBookWords().get(i).setAudioMd5LocalName("");
                        data.getBookWords().get(i).setAudioMd5Local("");
                    } else {
                        data.getBookWords().get(i).setAudioMd5LocalName(md5AudioName);
                        data.getBookWords().get(i).setAudioMd5Local(context.getFilesDir().getAbsolutePath() + "/" + md5AudioName);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取文件的大小 M
     */
    public static long getFileLength(PictureBookBean data, ArrayList<String> list) {
        if (data == null) return 0;
        long fileLength = 0;
        if (data.getBookPages() != null) {
            for (int i = 0; i < data.getBookPages().size(); i++) {
                //获取指定音频的大小
                String audio = data.getBookPages().get(i).getAudio();
                String image = data.getBookPages().get(i).getImage();
                // Each page adds its audio size and its image size once each when that file is
                // in the list, so when both are pending both are counted.
                if (list.contains(audio)) {
                    fileLength += data.getBookPages().get(i).getAudioSize();
                }
                if (list.contains(image)) {
                    fileLength += data.getBookPages().get(i).getImageSize();
                }
            }
        }
        if (data.getBookWords() != null) {
            for (int i = 0; i < data.getBookWords().size(); i++) {
                String audio = data.getBookWords().get(i).getAudio();
                // The break adds a word's size once even if its URL occurs several times in list,
                // while two words with the same URL each add their size.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equals(audio)) {
                        fileLength += data.getBookWords().get(i).getAudioSize();
                        break;
                    }
                }
            }
        }
        // Integer division by 1024 twice truncates: 3,500,000 gives 3. Any sum under 1,048,576,
        // including an empty list, becomes 0 and is raised to 1 below.
        long l = fileLength / 1024 / 1024;
        if (l <= 0) {
            l = 1;
        }
        return l;
    }
}
