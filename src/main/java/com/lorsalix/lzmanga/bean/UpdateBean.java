/*
 * Describes one entry in an update list: comic name and author, download progress, cover url,
 * three flags, newest chapter name, an int source and a selection mark. The constructor sets
 * everything except the selection mark, which starts false and changes only through setSelected.
 * Every field also has a plain setter with no checks.
 */
package com.lorsalix.lzmanga.bean;

public class UpdateBean {
    private String comic_name;

    private String comic_author;

    /**
     * Stored as any int; nothing here limits it to a range such as 0 to 100.
     */
    private int download_progress;

    private String cover_url;

    private boolean ser;

    private boolean finish;

    private boolean update;

    private String new_chapter_name;
    private int source;
    /**
     * Not a constructor argument, so each new bean starts unselected.
     */
    private boolean isSelected;

    /**
     * The three booleans come in the order ser, finish, update, and source comes last; passing the
     * booleans in another order compiles and sets the wrong flags.
     */
    public UpdateBean(String comic_name, String comic_author, int download_progress, String cover_url, boolean ser, boolean finish, boolean update, String new_chapter_name , int source) {
        this.comic_name = comic_name;
        this.comic_author = comic_author;
        this.download_progress = download_progress;
        this.cover_url = cover_url;
        this.ser = ser;
        this.finish = finish;
        this.update = update;
        this.new_chapter_name = new_chapter_name;
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getComic_name() {
        return comic_name;
    }

    public void setComic_name(String comic_name) {
        this.comic_name = comic_name;
    }

    public String getComic_author() {
        return comic_author;
    }

    public void setComic_author(String comic_author) {
        this.comic_author = comic_author;
    }

    public int getDownload_progress() {
        return download_progress;
    }

    public void setDownload_progress(int download_progress) {
        this.download_progress = download_progress;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public boolean isSer() {
        return ser;
    }

    public void setSer(boolean ser) {
        this.ser = ser;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getNew_chapter_name() {
        return new_chapter_name;
    }

    public void setNew_chapter_name(String new_chapter_name) {
        this.new_chapter_name = new_chapter_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The parameter is named selected but writes the isSelected field, which isSelected() returns.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
