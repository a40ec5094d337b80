/*
 * Scrapes a news listing page and an article page from parsed jsoup Documents: parseNews builds
 * News items from the listing, and getArticleHtml wraps one article block in a standalone HTML
 * page with a stylesheet link.
 */
package com.torvotia.izle.data;

import android.util.Log;

import com.torvotia.izle.models.News;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupParser {

    public static ArrayList <News> parseNews (Document document){
        ArrayList <News> newsArrayList = new ArrayList<>();
        if (document!=null) {
            Elements elements = document.getElementsByClass("haberler-item");
            if (elements != null && !elements.isEmpty()) {
                for (Element element : elements) {
                    if (!element.hasAttr("id")) {
                        News news = parseNewsItem(element);
                        Log.e("JsoupParseer", ""+news);
                        if (news != null) {
                            newsArrayList.add(news);
                        }
                    }
                }
            }
        }
        return newsArrayList;
    }

    private static News parseNewsItem(Element element){
        News news = null;
        // Expects the item's first child to be the link with at least two children of its own: the
        // second gives the text and a div > img the picture; otherwise null is returned and the
        // item dropped.
        Element child = element.child(0);
        String link = child.attr("href");
        if (child.children().size()>1){
             String text = child.child(1).text();
             if (!child.select("div > img").isEmpty()){
                 String attr = child.select("div > img").attr("src");
                 // When src ends in gif, the image URL is taken from data-original instead.
                 if (attr.endsWith("gif")){
                     attr = child.select("div > img").attr("data-original");
                 }
                 news = new News(attr, text, link);
             }
        }
        return news;
    }

    public static String getArticleHtml(Document document){
        // The page must contain an element with id BlokAltSol; without it toString throws a
        // NullPointerException.
        Element element = document.getElementById("BlokAltSol");
        Log.e("JsoupParser", element.toString());
        String head = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"https://www.haberler.com/static/css/haberlercom_haber_detay_v205.css?v=196\"/>\n</head>";
        String body = "<body>"+element.toString()+"</body></html>";
        return head+body;
    }
}
