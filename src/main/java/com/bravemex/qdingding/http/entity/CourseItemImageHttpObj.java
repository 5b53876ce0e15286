package com.bravemex.qdingding.http.entity;

/**
 * Only id, the two paths and albumSize are typed. The other fields are Object, so callers must
 * check the runtime type before using them.
 */
public class CourseItemImageHttpObj {
	private String id;
    private boolean isNewRecord;
	/**
	 * These Object fields take any value, including null, and hand it back unchanged.
	 */
	private Object remarks;
	private Object createDate;
	private Object category;
	private Object updateDate;
	private String thumbPath;
	private Object objectId;
	/**
	 * The name orginPath is used by the field and both accessors; renaming one without the others
	 * changes the property name.
	 */
	private String orginPath;
	private Object fileName;
	private Object uploadTime;
	/**
	 * albumSize reads 0 until set.
	 */
	private int albumSize;

	
	
	/**
	 * 获得id
	 * @return id
	 */
	public String getId() {
		return id;
	}
	/**
	 * 设置id
	 * @param id id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 获得isNewRecord
	 * @return newrecord
	 */
	public boolean isNewRecord() {
		return isNewRecord;
	}
	/**
	 * 设置isNewRecord
	 * @param  newrecord
	 */
	public void setIsNewRecord(boolean isNewRecord) {
		this.isNewRecord = isNewRecord;
	}
	/**
	 * 获得thumbPath
	 * @return  thumbPath
	 */
	public String getThumbPath() {
		return thumbPath;
	}
	/**
	 * 设置thumbPath
	 * @param  thumbPath
	 */
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	/**
	 * 获得orginPath
	 * @return orginPath
	 */
	public String getOrginPath() {
		return orginPath;
	}
	/**
	 * 设置orginPath
	 * @param  orginPath
	 */
	public void setOrginPath(String orginPath) {
		this.orginPath = orginPath;
	}
	/**
	 * 获得albumSize
	 * @return albumSize
	 */
	public int getAlbumSize() {
		return albumSize;
	}
	/**
	 * 设置albumSize
	 * @param  albumSize
	 */
	public void setAlbumSize(int albumSize) {
		this.albumSize = albumSize;
	}
	/**
	 * 获得remarks
	 * @return remarks
	 */
	public Object getRemarks() {
		return remarks;
	}
	/**
	 * 设置remarks
	 * @param  remarks
	 */
	public void setRemarks(Object remarks) {
		this.remarks = remarks;
	}
	/**
	 * 获得createDate
	 * @return createDate
	 */
	public Object getCreateDate() {
		return createDate;
	}
	/**
	 * 设置createDate
	 * @param  createDate
	 */
	public void setCreateDate(Object createDate) {
		this.createDate = createDate;
	}
	/**
	 * 获得category
	 * @return category
	 */
	public Object getCategory() {
		return category;
	}
	/**
	 * 设置category
	 * @param  category
	 */
	public void setCategory(Object category) {
		this.category = category;
	}
	/**
	 * 获得updateDate
	 * @return updateDate
	 */
	public Object getUpdateDate() {
		return updateDate;
	}
	/**
	 * 设置updateDate
	 * @param  updateDate
	 */
	public void setUpdateDate(Object updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * 获得objectId
	 * @return objectId
	 */
	public Object getObjectId() {
		return objectId;
	}
	/**
	 * 设置objectId
	 * @param  objectId
	 */
	public void setObjectId(Object objectId) {
		this.objectId = objectId;
	}
	/**
	 * 获得fileName
	 * @return fileName
	 */
	public Object getFileName() {
		return fileName;
	}
	/**
	 * 设置fileName
	 * @param  fileName
	 */
	public void setFileName(Object fileName) {
		this.fileName = fileName;
	}
	/**
	 * 获得uploadTime
	 * @return uploadTime
	 */
	public Object getUploadTime() {
		return uploadTime;
	}
	/**
	 * 设置uploadTime
	 * @param  uploadTime
	 */
	public void setUploadTime(Object uploadTime) {
		this.uploadTime = uploadTime;
	}
	
	
}
