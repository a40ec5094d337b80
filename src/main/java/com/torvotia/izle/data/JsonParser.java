/*
 * Turns catalogue JSON into model objects and cross-links them. Categories and channels come from
 * arrays in a JSONObject, with channels marked as favourites and filtered; stations come from a
 * JSON string along with tags and province groups, which are stored in ChannelRepository and
 * attached to each station. A caught failure is logged and whatever was parsed before it is
 * returned.
 */
package com.torvotia.izle.data;

import com.torvotia.izle.models.Category;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.models.Province;
import com.torvotia.izle.models.ProvinceGroup;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.models.Tag;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Parses a jsonObject to the category list
     */
    public static ArrayList<Category> parseCategories (JSONObject jsonObject){
        ArrayList <Category> categories = new ArrayList<>();
        if (jsonObject!=null){
            try {
                // The list sits under key X; a missing key or a non-object entry ends the loop,
                // keeping the categories already added.
                JSONArray jsonArray = jsonObject.getJSONArray("X");
                for (int i=0;i<jsonArray.length();i++){
                    Category category = parseCategory(jsonArray.getJSONObject(i));
                    if (category!=null){
                        categories.add(category);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categories;
    }

    private static Category parseCategory(JSONObject jsonObject){
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), Category.class);
    }

    /**
     * Parse channels from json API's json object
     */
    public static ArrayList<Channel> parseChannels(JSONObject jsonObject, ArrayList <Channel> favoriteChannels){
        ArrayList <Channel> channels = new ArrayList<>();
        if (jsonObject!=null){
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("Y");
                for (int i=0; i<jsonArray.length();i++){
                    Channel channel = parseChannel(jsonArray.getJSONObject(i));
                    if (channel !=null){
                        // Favourites are matched with contains, which uses Channel's equals, so a
                        // parsed channel need not be the same object as the stored favourite.
                        if (favoriteChannels!=null && favoriteChannels.contains(channel)){
                            channel.setFavorite(true);
                        }
                        // Channels whose player type is ignore, and the one with id 881, are left
                        // out of the result.
                        if (!"ignore".equals(channel.getPlayerType()) && channel.getId() != 881){
                            channel.setReferer(channel.getReferer());
                            channels.add(channel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channels;
    }

    public static Channel channelFromJson(String chan){
        Gson gson = new Gson();
        return gson.fromJson(chan, Channel.class);
    }

    /**
     * Parse channel object
     */
    public static Channel parseChannel(JSONObject jsonObject){
        // Every key read below is required: if any is missing or of the wrong type, the
        // JSONException is logged and null is returned, which parseChannels skips.
        Channel channel = null;
        try {
            int id = jsonObject.getInt("A");
            int openAds = jsonObject.getInt("D");
            int categoryId = jsonObject.getInt("C");
            String title = jsonObject.getString("B");
            String streamUrl = jsonObject.getString("F");
            String imgUrl = jsonObject.getString("E");
            String pattern = jsonObject.getString("I");
            String pattern2 = jsonObject.getString("K");
            boolean isActive = jsonObject.getBoolean("N");
            String playerType = jsonObject.getString("G");
            String urlType = jsonObject.getString("H");
            String userAgent = jsonObject.getString("M");
            String referer = jsonObject.getString("L");
            String patternUrl = jsonObject.getString("J");
            channel = new Channel(id,openAds,categoryId,title,streamUrl,imgUrl,pattern,playerType,urlType,userAgent,referer,isActive,patternUrl,pattern2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static ArrayList<Station> parseStations(String json){
        ArrayList <Station> stations = new ArrayList<>();
        try {
            // Expects one object holding prov_groups, tags and stations arrays. On any exception
            // the list is returned as far as it got: empty if stations failed to parse, possibly
            // unlinked if a link step failed.
            JSONObject object = new JSONObject(json);
            JSONArray provGroups = object.getJSONArray("prov_groups");
            JSONArray tags = object.getJSONArray("tags");
            stations = parseList(object.getJSONArray("stations"), Station.class);
            ArrayList <Tag> tagArrayList = parseList(tags, Tag.class);
            ArrayList <ProvinceGroup> provinceGroups = parseList(provGroups, ProvinceGroup.class);
            linkTags(stations, tagArrayList);
            linkProvinces(stations, provinceGroups);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stations;
    }

    private static void linkProvinces(ArrayList <Station> stations, ArrayList <ProvinceGroup> provinceGroups) {
        // The first province group is taken as provinces and the second as regions, so at least
        // two groups must exist or get throws and parseStations falls back.
        ArrayList <Province> provinces = provinceGroups.get(0).getProvs();
        ArrayList <Province> regions = provinceGroups.get(1).getProvs();
        ChannelRepository.setProvinceGroups(provinceGroups);
        for (Station station: stations){
            if (station.getProv()==-1){
                station.setProvince(null);
                continue;
            }
            // Lookup builds a Province from the id and relies on Province's equals. The province
            // match is applied after the region match, so an id found in both lists ends up with
            // the province.
            Province province = new Province(station.getProv());
            int index = provinces.indexOf(province);
            int regionIndex = regions.indexOf(province);
            if (regionIndex != -1) {
                station.setProvince(regions.get(regionIndex));
            }
            if (index!=-1){
                station.setProvince(provinces.get(index));
            }
        }
    }

    private static void linkTags(ArrayList<Station> stations, ArrayList<Tag> tagArrayList) {
        ChannelRepository.setTags(tagArrayList);
        for (Station station: stations){
            for (int i=0; i<station.getTags().length;i++){
                // Each tag entry of the station is wrapped in a Tag and found by equals; entries
                // with no matching tag are skipped.
                Tag tag = new Tag(station.getTags()[i]);
                int index = tagArrayList.indexOf(tag);
                if (index!=-1){
                    station.addTag(tagArrayList.get(index));
                }
            }
        }
    }

    public static <T> T fromJson(JSONObject jsonObject, Class<T> classOf){
        T object = null;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(jsonObject.toString(), classOf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static <T> ArrayList <T> parseList(JSONArray jsonArray, Class<T> classOf){
        ArrayList <T> objects = new ArrayList<>();
        // A null or empty array gives an empty list; null results are skipped, and a failure
        // fetching an element ends the loop with earlier objects kept.
        if (jsonArray!=null && jsonArray.length()!=0){
            try {
                for (int i=0;i<jsonArray.length();i++){
                    T object = fromJson(jsonArray.getJSONObject(i), classOf);
                    if (object!=null){
                        objects.add(object);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return objects;
    }
}
