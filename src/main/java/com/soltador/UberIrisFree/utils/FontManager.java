package com.soltador.UberIrisFree.utils;

import android.content.Context;
import android.os.Environment;

import com.soltador.UberIrisFree.model.vo.FontsVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists the font files of the system's fonts folder (the fonts folder of the system root,
 * /system/fonts on a device), sorted by file name; a font's name is its file name without the
 * extension.
 */
public class FontManager {
    public ArrayList<FontsVO> fontsList = new ArrayList<FontsVO>();

    public FontManager(Context context) {
        File[] files = new File(Environment.getRootDirectory(), "fonts").listFiles();
        // listFiles gives null when the folder is missing or cannot be read; the list then stays
        // empty.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String fileName = file.getName();
            int dot = fileName.lastIndexOf('.');
            // Locale.US keeps the lowercasing the same whatever the device language.
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
            // A name with no dot gives -1, and substring(0) is then the whole name, so a file
            // named just "ttf" would pass the extension test. dot <= 0 rejects it, and also names
            // like ".ttf" that have nothing before the dot.
            if (!file.isFile() || dot <= 0
                    || !(extension.equals("ttf") || extension.equals("otf") || extension.equals("ttc"))) {
                continue;
            }
            FontsVO font = new FontsVO();
            font.name = fileName.substring(0, dot);
            font.path = file.getAbsolutePath();
            fontsList.add(font);
        }
    }
}
