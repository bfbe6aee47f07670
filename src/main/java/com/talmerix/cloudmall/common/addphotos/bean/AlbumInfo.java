/*
 * Describes one album for the photo picker: the cover image's id and paths, the album name, and
 * the PhotoInfo list of its photos.
 */
package com.talmerix.cloudmall.common.addphotos.bean;

import java.util.List;

/**
 * 一个相册：封面（最新一张）的 id 与路径、相册名和其中的照片
 */
public class AlbumInfo {
	/**
	 * Only setters are present for image_id and path_absolute, so callers can write them but can
	 * read back only path_file, the name and the list.
	 */
	private int image_id;
	private String path_file;
	private String path_absolute;
	private String name_album;
	/**
	 * This list is the one that is later wrapped in PhotoSerializable and handed to the photo
	 * grid.
	 */
	private List<PhotoInfo> list;

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getName_album() {
		return name_album;
	}

	public void setName_album(String name_album) {
		this.name_album = name_album;
	}

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
