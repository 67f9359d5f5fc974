/*
 * Keeps one shared, ordered list of PhotoModel entries, each holding an id, a base string, two
 * bitmaps, a path, a name and an extension. Callers get the shared object from getInstance and
 * then add entries, look them up by id or path, remove them by id, or clear the list.
 * getNextPhotoModel walks the list past the current premierid and records the entry it picks.
 * getJsonFromPictrueData serializes the list with Gson, and MyExclusionStrategy drops every field
 * marked MyExclus, so only imageid and imagebase reach the JSON.
 */
package com.beltato.supersdk.model;

import android.graphics.Bitmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictrueData
{

    /**
     * Only imageid and imagebase lack MyExclus, so they are the two fields that survive
     * serialization; the bitmaps, path, name and extension stay in memory only.
     */
    public static class PhotoModel
    {
        public Bitmap getOriginalImg()
        {
            return originalImg;
        }

        public void setOriginalImg(Bitmap originalImg)
        {
            this.originalImg = originalImg;
        }

        public String getImagename()
        {
            return imagename;
        }

        public void setImagename(String imagename)
        {
            this.imagename = imagename;
        }

        public String getImageExtension()
        {
            return imageExtension;
        }

        public void setImageExtension(String imageExtension)
        {
            this.imageExtension = imageExtension;
        }

        public String getImageid()
        {
            return imageid;
        }

        public void setImageid(String imageid)
        {
            this.imageid = imageid;
        }

        String   imageid;
        String  imagebase;

        @MyExclus
        Bitmap  bitmap;

        @MyExclus
        String imagepath;

        @MyExclus
        Bitmap  originalImg;

        @MyExclus
        String imagename;

        @MyExclus 
        String imageExtension;

        public String getImagebase()
        {
            return imagebase;
        }

        public void setImagebase(String imagebase)
        {
            this.imagebase = imagebase;
        }

        public Bitmap getBitmap()
        {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        public String getImagepath()
        {
            return imagepath;
        }

        public void setImagepath(String imagepath)
        {
            this.imagepath = imagepath;
        }

    }

    public  String getPremierid()
    {
        return premierid;
    }

    public  void setPremierid(String premierid)
    {
        this.premierid = premierid;
    }

    /**
     * Linear scan that compares each stored path with the argument; every stored photo needs a
     * non-null imagepath, or the call throws NullPointerException.
     */
    public  boolean  contains(String imagepath){
        for (PhotoModel pm: this.lists) {
            if (pm.getImagepath().equals(imagepath)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Created on first call and reused afterwards, so all callers share one list and one
     * premierid.
     */
    public static PictrueData getInstance()
    {
        if (pictrueData == null){
            pictrueData = new PictrueData();
        }
        return pictrueData;
    }

    private  String premierid;

    private static  PictrueData pictrueData = null;

    List<PhotoModel> lists = new ArrayList<PhotoModel>();

    public List<PhotoModel> getLists()
    {
        return lists;
    }

    /**
     * Returns the first entry whose id equals id, or null when none matches; stored entries need
     * non-null ids.
     */
    public PhotoModel getPhotoModel(String id)
    {

        for (PhotoModel pm : lists)
        {
            if (pm.getImageid().equals(id))
            {

                return pm;
            }
        }
        return null;
    }

    /**
     * Produces a JSON array in list order, e.g. one photo with id "1" and base "x" gives
     * [{"imageid":"1","imagebase":"x"}]; Gson leaves out null fields by default, and an empty list
     * gives [].
     */
    public String getJsonFromPictrueData()
    {

        Gson gson = new GsonBuilder().setExclusionStrategies(new MyExclusionStrategy()).create();

        return gson.toJson(this.lists);
    }

    public  void  add(PhotoModel pm){
        this.lists.add(pm);
    }
    public void remove(String id)
    {
        // Removing through the iterator avoids ConcurrentModificationException during the loop,
        // and every entry with a matching id is removed, not just the first.
        for(Iterator<PhotoModel> iterator = this.lists.iterator();iterator.hasNext();){
            PhotoModel  pm=iterator.next();
            if(pm.getImageid().equals(id)){
                iterator.remove();
            }
        }
    }

    public class MyExclusionStrategy implements ExclusionStrategy
    {

        @Override
        public boolean shouldSkipClass(Class<?> clazz)
        {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f)
        {
            // getAnnotation only finds MyExclus because the annotation is retained at runtime.
            if (f.getAnnotation(MyExclus.class) != null)
            {
                return true;
            }
            return false;
        }

    }

    /**
     * Field marker read by MyExclusionStrategy; RUNTIME retention is what lets Gson see it through
     * reflection.
     */
    @Target({ ElementType.FIELD })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MyExclus
    {
    };
    public  void clear(){
        this.lists.clear();
    }


    // Returns the first photo whose id differs from the current premier id and makes it the new premier.
    public PhotoModel getNextPhotoModel(){
        // With ids a then b and premierid a, b is returned and becomes premier, and the next call
        // returns a; an empty list, or a single entry equal to premierid, gives null.
        for(PhotoModel pm: this.lists){
            if (!pm.getImageid().equals(premierid)){
                this.setPremierid(pm.getImageid());
                return pm;
            }
        }
        return  null;
    }


}
