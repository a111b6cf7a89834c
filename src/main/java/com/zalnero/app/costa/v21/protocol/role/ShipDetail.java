/*
 * Carries one ship's data. The id, name, overview, status, thumb and update time have setters
 * only. The cover and the lists of decks, feature groups and galleries can be both set and read.
 */
package com.zalnero.app.costa.v21.protocol.role;

import com.zalnero.app.costa.protocol.role.Gallery;

import java.util.ArrayList;

/**
 * One ship as ShipDetails fills it: its own fields with its decks, feature groups and galleries.
 * A list stays null when the reply had none.
 */
public class ShipDetail {
	/**
	 * Stays 0 until setId is called.
	 */
	private long mID;
	private String mName;
	private String mOverview;
	private long mStatus;
	private String mThumb;
	private String mUpdated;
	private String mCover;
	private ArrayList<ShipDeck> mDecks;
	private ArrayList<ShipFeatures> mFeatures;
	private ArrayList<Gallery> mGalleries;

	public void setId(long id) {
		mID = id;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setOverview(String overview) {
		mOverview = overview;
	}

	public void setStatus(long status) {
		mStatus = status;
	}

	public void setThumb(String thumb) {
		mThumb = thumb;
	}

	public void setUpdated(String updated) {
		mUpdated = updated;
	}

	public String getCover() {
		return mCover;
	}

	public void setCover(String cover) {
		mCover = cover;
	}

	public ArrayList<ShipDeck> getDecks() {
		return mDecks;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getDecks.
	 */
	public void setDecks(ArrayList<ShipDeck> decks) {
		mDecks = decks;
	}

	public ArrayList<ShipFeatures> getFeatures() {
		return mFeatures;
	}

	/**
	 * Like setDecks, keeps the given list rather than a copy.
	 */
	public void setFeatures(ArrayList<ShipFeatures> features) {
		mFeatures = features;
	}

	public ArrayList<Gallery> getGalleries() {
		return mGalleries;
	}

	/**
	 * Keeps the given list as is; getGalleries returns null until this is called.
	 */
	public void setGalleries(ArrayList<Gallery> galleries) {
		mGalleries = galleries;
	}
}
