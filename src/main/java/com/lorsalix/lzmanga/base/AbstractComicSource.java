/*
 * Base for comic sources that joins MangaParser with the ComicSource contract. Subclasses supply
 * image and info-page parsing, and the helpers here test status text for completion markers and
 * build one URL per base.
 */
package com.lorsalix.lzmanga.base;

import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.parser.MangaParser;

import java.util.List;

public abstract class AbstractComicSource extends MangaParser implements ComicSource {

    public abstract List<ImageUrl> parseImages(String html, String url);

    /** Fills a catalogue entry (crawler tools) from the info page. */
    public abstract void parseInfoTest(String html, Lib lib);

    protected boolean isFinish(String text) {
        if (text==null){
            return false;
        }
        // The match is by substring anywhere in the text, so any text containing the single
        // character 完 returns true. That covers both longer Chinese markers as well. Null counts
        // as unfinished.
        return text.contains("完结") || text.contains("Completed") || text.contains("完結") || text.contains("完");
    }

    protected String[] buildUrl(String path, String[] baseUrls) {
        if (baseUrls != null) {
            String[] url = new String[baseUrls.length];
            for (int i = 0; i != baseUrls.length; ++i) {
                // A path containing http anywhere is treated as absolute and copied unchanged into
                // every slot. Otherwise each slot is baseUrls[i] followed by path, so base X with
                // path /c/1 gives X/c/1.
                if(path.contains("http")){
                    url[i] = path;
                }else {
                    url[i] = baseUrls[i].concat(path);
                }
            }
            return url;
        } else {
            return null;
        }
    }

    protected boolean isFinishByFinish(String text) {
        // Unlike isFinish, this has no null check, so null text throws NullPointerException. Only
        // two markers are tested.
        return text.contains("完结") || text.contains("Completed");
    }
}
