/*
 * Holds the app's parsed catalogue in static lists that any code can read or replace: categories,
 * channels, stations, tags and province groups. The setters swap in a whole new list reference
 * rather than copying elements, and every list starts empty until a parser or caller fills it.
 */
package com.torvotia.izle.data;

import com.torvotia.izle.models.Category;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.models.ProvinceGroup;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.models.Tag;

import java.util.ArrayList;

public class ChannelRepository {

    public static ArrayList<Category> categories =new ArrayList<>();

    public static ArrayList<Category> getCategories() {
        return categories;
    }

    public static void setCategories(ArrayList<Category> categories) {
        ChannelRepository.categories = categories;
    }

    public static ArrayList<Channel> channels =new ArrayList<>();

    public static ArrayList<Station> stations = new ArrayList<>();
    public static ArrayList<Station> regionalStations = new ArrayList<>();
    public static ArrayList<Tag> tags = new ArrayList<>();
    public static ArrayList<ProvinceGroup> provinceGroups = new ArrayList<>();

    public static ArrayList<Channel> getChannels() {
        return channels;
    }


    /**
     * Scans channels linearly and returns a fresh list of those whose category id equals id. The
     * result is empty when none match, and adding to or removing from it leaves the shared list
     * untouched.
     */
    public static ArrayList<Channel> getChannelsByCategory(int id){
        ArrayList <Channel> newChannels =new ArrayList<>();
        for (int i=0;i<channels.size();i++){
            if (channels.get(i).getCategoryId()==id){
                newChannels.add(channels.get(i));
            }
        }
        return newChannels;
    }

    public static void setStations(ArrayList<Station> stations) {
        ChannelRepository.stations = stations;
    }

    public static void setChannels(ArrayList<Channel> channels) {
        ChannelRepository.channels = channels;

    }

    public static void setTags(ArrayList<Tag> tags) {
        ChannelRepository.tags = tags;
    }

    public static void setProvinceGroups(ArrayList<ProvinceGroup> provinceGroups) {
        ChannelRepository.provinceGroups = provinceGroups;
    }
}
