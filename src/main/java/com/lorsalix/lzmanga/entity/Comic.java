/*
 * Data object for one comic. It carries its source identity (source and cid), display info, read
 * position, shelf fields and a few view-only flags. Constructors build up by chaining: the
 * 8-argument one sets identity and display info, the 9-argument one adds finish and the
 * 10-argument one adds comicId. The 28-argument constructor sets every stored field. Sorting with
 * the natural order compares last_read_time as a number.
 */
package com.lorsalix.lzmanga.entity;

/**
 * Entity of table "COMIC" (see ComicDao). lastReadChapter, selected and soldOver are not stored.
 * The natural order puts the most recently read comic (last_read_time) first.
 */
public class Comic implements Comparable<Comic> {
    /**
     * Null from every constructor except the full one, until setId assigns it.
     */
    private Long id;
    /**
     * source is an int while sourceSet and cidSet are separate strings; the constructors take them
     * side by side, and nothing here links their values.
     */
    private int source;
    private String sourceSet;
    private String cid;
    private String cidSet;
    private String title;
    private String cover;
    private boolean highlight;
    private boolean local;
    private String updatedate;
    /**
     * A nullable Boolean. The chained constructors box the primitive they receive, while the full
     * constructor and setInfo can leave it null.
     */
    private Boolean finish;
    private Long favorite;
    private Long history;
    private Long download;
    private String last;
    /** A comic not read yet opens at the first page of its first chapter (no chapter saved). */
    private Integer page = 0;
    private String chapter = "";
    private String intro;
    private String author;
    /**
     * Stored as text but ordered as a decimal long; null, empty or non-numeric text counts as 0.
     */
    private String last_read_time;
    private Boolean upgrade;
    private String progress;
    private String newchapter;
    private String time;
    private String collect;
    private String indownload;
    private String browserhistory;
    private String comicId;

    /**
     * These three start as null, false and false from every constructor, including the full one,
     * so a Comic built from stored columns always has them unset.
     */
    private String lastReadChapter;
    /**
     * compareTo ignores these flags, so toggling them never changes a sorted order.
     */
    private boolean selected;
    private boolean soldOver;

    public Comic() {
    }

    public Comic(int source, String sourceSet, String cid, String cidSet, String title, String cover, String updatedate, String author) {
        this.source = source;
        this.sourceSet = sourceSet;
        this.cid = cid;
        this.cidSet = cidSet;
        this.title = title;
        this.cover = cover;
        this.updatedate = updatedate;
        this.author = author;
    }

    public Comic(int source, String sourceSet, String cid, String cidSet, String title, String cover, String updatedate, String author, boolean finish) {
        // Delegates so identity and display fields are set in one place; finish is autoboxed here
        // to a non-null Boolean.
        this(source, sourceSet, cid, cidSet, title, cover, updatedate, author);
        this.finish = finish;
    }

    public Comic(int source, String sourceSet, String cid, String cidSet, String title, String cover, String updatedate, String author, boolean finish, String comicId) {
        this(source, sourceSet, cid, cidSet, title, cover, updatedate, author, finish);
        this.comicId = comicId;
    }

    /**
     * Copies every argument as given, so a null page or chapter passed here replaces the defaults
     * 0 and "" that the other constructors keep.
     */
    public Comic(Long id, int source, String sourceSet, String cid, String cidSet, String title, String cover, boolean highlight, boolean local, String updatedate, Boolean finish, Long favorite, Long history, Long download, String last, Integer page, String chapter, String intro, String author, String last_read_time, Boolean upgrade, String progress, String newchapter, String time, String collect, String indownload, String browserhistory, String comicId) {
        this.id = id;
        this.source = source;
        this.sourceSet = sourceSet;
        this.cid = cid;
        this.cidSet = cidSet;
        this.title = title;
        this.cover = cover;
        this.highlight = highlight;
        this.local = local;
        this.updatedate = updatedate;
        this.finish = finish;
        this.favorite = favorite;
        this.history = history;
        this.download = download;
        this.last = last;
        this.page = page;
        this.chapter = chapter;
        this.intro = intro;
        this.author = author;
        this.last_read_time = last_read_time;
        this.upgrade = upgrade;
        this.progress = progress;
        this.newchapter = newchapter;
        this.time = time;
        this.collect = collect;
        this.indownload = indownload;
        this.browserhistory = browserhistory;
        this.comicId = comicId;
    }

    /**
     * Replaces the six display fields together and leaves identity, read position and shelf fields
     * alone; a null argument clears that field.
     */
    public void setInfo(String title, String cover, String updatedate, String intro, String author, Boolean finish) {
        this.title = title;
        this.cover = cover;
        this.updatedate = updatedate;
        this.intro = intro;
        this.author = author;
        this.finish = finish;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSourceSet() {
        return sourceSet;
    }

    public void setSourceSet(String sourceSet) {
        this.sourceSet = sourceSet;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCidSet() {
        return cidSet;
    }

    public void setCidSet(String cidSet) {
        this.cidSet = cidSet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean getHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public Boolean getFinish() {
        return finish;
    }

    public void setFinish(Boolean finish) {
        this.finish = finish;
    }

    public Long getFavorite() {
        return favorite;
    }

    public void setFavorite(Long favorite) {
        this.favorite = favorite;
    }

    public Long getHistory() {
        return history;
    }

    public void setHistory(Long history) {
        this.history = history;
    }

    public Long getDownload() {
        return download;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    /**
     * Returns the boxed value, which is null only if the full constructor or setPage stored null;
     * unboxing it then throws.
     */
    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLast_read_time() {
        return last_read_time;
    }

    public void setLast_read_time(String last_read_time) {
        this.last_read_time = last_read_time;
    }

    public Boolean getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(Boolean upgrade) {
        this.upgrade = upgrade;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getNewchapter() {
        return newchapter;
    }

    public void setNewchapter(String newchapter) {
        this.newchapter = newchapter;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getIndownload() {
        return indownload;
    }

    public void setIndownload(String indownload) {
        this.indownload = indownload;
    }

    public String getBrowserhistory() {
        return browserhistory;
    }

    public void setBrowserhistory(String browserhistory) {
        this.browserhistory = browserhistory;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    /**
     * Not stored, so whatever is set here lasts only as long as this object.
     */
    public String getLastReadChapter() {
        return lastReadChapter;
    }

    public void setLastReadChapter(String lastReadChapter) {
        this.lastReadChapter = lastReadChapter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSoldOver() {
        return soldOver;
    }

    public void setSoldOver(boolean soldOver) {
        this.soldOver = soldOver;
    }

    /**
     * Equal times compare as 0, so a stable sort such as Collections.sort keeps those comics in
     * their prior order.
     */
    @Override
    public int compareTo(Comic other) {
        // The arguments are swapped so larger times sort first: with this at "200" and other at
        // "100", Long.compare(100, 200) is negative, so this comes before other.
        return Long.compare(readTime(other), readTime(this));
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for bad text, so both become
     * 0 and such comics sort after any comic with a positive time.
     */
    private static long readTime(Comic comic) {
        try {
            return Long.parseLong(comic.last_read_time);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
