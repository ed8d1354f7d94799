/*
 * Wraps one jsoup Element, either a whole parsed page or a node found by select, and answers
 * CSS-selector queries against it. select wraps every match in a new HtmlDocument, so results can
 * be queried again in turn. The single-result getters go through first, which trims the selector
 * and takes jsoup's first match, then read its text or one attribute. The many alias methods only
 * forward to select, text, attr, href, src or title, so a change to those core methods reaches
 * every alias.
 */
package com.lorsalix.lzmanga.html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A page or one element of it, read with CSS selectors (jsoup syntax, e.g. "div:eq(4) > ul > li").
 * The sources call it by several names (parser.HtmlDocument, parser.HtmlNode); the one-selector
 * getters answer for the first match and give null when nothing matches.
 */
public class HtmlDocument {

    private final Element element;

    public HtmlDocument(String html) {
        this(Jsoup.parse(html));
    }

    private HtmlDocument(Element element) {
        this.element = element;
    }

    public List<HtmlDocument> select(String cssQuery) {
        List<HtmlDocument> list = new ArrayList<>();
        for (Element e : element.select(cssQuery.trim())) {
            list.add(new HtmlDocument(e));
        }
        return list;
    }

    public List<HtmlDocument> list(String cssQuery) {
        return select(cssQuery);
    }

    public List<HtmlDocument> selectAll(String cssQuery) {
        return select(cssQuery);
    }

    /**
     * A null result here is what lets text, attr and all their aliases return null instead of
     * throwing when a selector misses.
     */
    private Element first(String cssQuery) {
        return element.selectFirst(cssQuery.trim());
    }

    public String text() {
        return element.text();
    }

    /**
     * Unlike text(), jsoup's ownText leaves out the text inside child elements, e.g.
     * "<p>a<b>b</b></p>" gives "a".
     */
    public String getOwnText() {
        return element.ownText();
    }

    public String text(String cssQuery) {
        Element e = first(cssQuery);
        return e == null ? null : e.text();
    }

    public String textOf(String cssQuery) {
        return text(cssQuery);
    }

    public String selectText(String cssQuery) {
        return text(cssQuery);
    }

    public String linkText(String cssQuery) {
        return text(cssQuery);
    }

    public String attr(String cssQuery, String attr) {
        Element e = first(cssQuery);
        // jsoup's attr returns an empty string when the matched element lacks the attribute, so a
        // null here means only that no element matched.
        return e == null ? null : e.attr(attr);
    }

    public String getAttr(String cssQuery, String attr) {
        return attr(cssQuery, attr);
    }

    public String selectAttr(String cssQuery, String attr) {
        return attr(cssQuery, attr);
    }

    public String href() {
        // Reads this element's own attribute as written; jsoup resolves nothing without the "abs:"
        // prefix, and the page is parsed with no base URI, so relative links stay relative.
        return element.attr("href");
    }

    public String getHref() {
        return href();
    }

    public String href(String cssQuery) {
        return attr(cssQuery, "href");
    }

    public String getHref(String cssQuery) {
        return href(cssQuery);
    }

    public String selectHref(String cssQuery) {
        return href(cssQuery);
    }

    public String selectUrl(String cssQuery) {
        return href(cssQuery);
    }

    public String hrefOf(String cssQuery) {
        return href(cssQuery);
    }

    /**
     * The index-th non-empty segment of the link's path, e.g. "/manhua-abc/" at 0 gives
     * "manhua-abc". Scheme and host of an absolute link are not counted.
     */
    public String hrefSegment(String cssQuery, int index) {
        String href = href(cssQuery);
        if (href == null) {
            return null;
        }
        // A relative link such as "/manhua-abc/" has no "://" and is split whole.
        int scheme = href.indexOf("://");
        if (scheme != -1) {
            int path = href.indexOf('/', scheme + 3);
            href = path == -1 ? "" : href.substring(path);
        }
        List<String> segments = new ArrayList<>();
        // Splitting "/a/b/" gives "", "a", "b"; the empty pieces from leading, doubled or trailing
        // slashes are dropped, leaving [a, b], so index 1 gives "b". A query string stays on its
        // segment, e.g. "/a/b?x=1" gives "b?x=1".
        for (String s : href.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        // index must not be negative: a negative value passes this check and get throws.
        return index < segments.size() ? segments.get(index) : null;
    }

    public String src(String cssQuery) {
        return attr(cssQuery, "src");
    }

    public String getSrc(String cssQuery) {
        return src(cssQuery);
    }

    public String selectSrc(String cssQuery) {
        return src(cssQuery);
    }

    public String imgSrc(String cssQuery) {
        return src(cssQuery);
    }

    public String srcOf(String cssQuery) {
        return src(cssQuery);
    }

    public String title(String cssQuery) {
        return attr(cssQuery, "title");
    }

    public String getTitle(String cssQuery) {
        return title(cssQuery);
    }

    public String selectTitle(String cssQuery) {
        return title(cssQuery);
    }

    public String imgTitle(String cssQuery) {
        return title(cssQuery);
    }

    public String linkTitle(String cssQuery) {
        return title(cssQuery);
    }
}
