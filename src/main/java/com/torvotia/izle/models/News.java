package com.torvotia.izle.models;

/**
 * One item of the news page: its picture, its title and the link to the article.
 */
public class News {
    private String image;
    private String title;
    private String link;

    public News(String image, String title, String link) {
        this.image = image;
        this.title = title;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
