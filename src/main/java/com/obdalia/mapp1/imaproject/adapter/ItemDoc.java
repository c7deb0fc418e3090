/*
 * A plain holder for one document's fields. Dates, the original number, the type and both paths
 * are all kept as text, and nothing is parsed or validated, so a list adapter can bind each value
 * as it was stored.
 */
package com.obdalia.mapp1.imaproject.adapter;

/**
 * A document row. Every field starts empty, so a document missing from the database has an empty id.
 */
public class ItemDoc {
    /**
     * A setter given null stores null, so the empty-string defaults hold only until something is
     * set.
     */
    private String doc_id = "", title = "", post_date = "", published_date = "", original_number = "", summary = "", source = "", doc_type = "", photo_path = "", filepath = "";

    public String getDoc_id() { return doc_id; }
    public void setDoc_id(String doc_id) { this.doc_id = doc_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPost_date() { return post_date; }
    public void setPost_date(String post_date) { this.post_date = post_date; }
    public String getPublished_date() { return published_date; }
    public void setPublished_date(String published_date) { this.published_date = published_date; }
    public String getOriginal_number() { return original_number; }
    public void setOriginal_number(String original_number) { this.original_number = original_number; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getDoc_type() { return doc_type; }
    public void setDoc_type(String doc_type) { this.doc_type = doc_type; }
    /**
     * photo_path and filepath are separate fields. Nothing here links one to the other or checks
     * that either is set.
     */
    public String getPhoto_path() { return photo_path; }
    public void setPhoto_path(String photo_path) { this.photo_path = photo_path; }
    public String getFilepath() { return filepath; }
    public void setFilepath(String filepath) { this.filepath = filepath; }
}
