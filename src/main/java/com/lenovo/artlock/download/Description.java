/*
 * Holds one wallpaper's text description, matching one row of the descriptions table in DbHelper.
 * Its fields are package-private, so DbHelper and HttpJsonParser read and set them directly, not
 * through the accessors.
 */
package com.lenovo.artlock.download;

public class Description {
	/**
	 * A file name taken from the image URL after suffixes are added, such as "_s2pic_t1000.jpg";
	 * DbHelper looks rows up by it.
	 */
	String name;
	/**
	 * HttpJsonParser treats -1 as "no text overlay": the template is then 0 and the three titles
	 * are empty strings.
	 */
	int theme;
	String title;
	/**
	 * Stored in the txtTemplate column and read from the JSON key of the same name.
	 */
	int template;
	String mainTitle;
	String engTitle;
	String subTitle;

	public Description() {
		super();
	}

	public Description(String name, int theme, String title, int template,
			String mainTitle, String engTitle, String subTitle) {
		super();
		this.name = name;
		this.theme = theme;
		this.title = title;
		this.template = template;
		this.mainTitle = mainTitle;
		this.engTitle = engTitle;
		this.subTitle = subTitle;
	}

	public String getEngTitle() {
		return engTitle;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public String getName() {
		return name;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public int getTemplate() {
		return template;
	}

	public int getTheme() {
		return theme;
	}

	public String getTitle() {
		return title;
	}

	public void setEngTitle(String engTitle) {
		this.engTitle = engTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Description [name=" + name + ", theme=" + theme + ", title=" + title + ", template=" + template + ", mainTitle=" + mainTitle + ", engTitle=" + engTitle + ", subTitle=" + subTitle + "]";
	}

}
