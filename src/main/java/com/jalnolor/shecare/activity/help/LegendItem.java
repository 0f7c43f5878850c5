/*
 * Holds one legend row: a drawable resource id, a caption, and a help flag with its URL. The
 * two-argument constructor leaves showHelp false and url null; the adapter reads url only when
 * showHelp is true.
 */
package com.jalnolor.shecare.activity.help;

public class LegendItem
{
  private int img;
  private boolean showHelp;
  private String title;
  private String url;
  
  public LegendItem() {}
  
  public int getImg()
  {
    return img;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  public boolean isShowHelp()
  {
    return showHelp;
  }
  
  public void setImg(int img)
  {
    this.img = img;
  }
  
  public void setShowHelp(boolean showHelp)
  {
    this.showHelp = showHelp;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
  
  public LegendItem(int img, String title)
  {
    this.img = img;
    this.title = title;
  }
  
  /**
   * The parameter order is img, title, showHelp, url, but the fields are assigned in a different
   * order.
   */
  public LegendItem(int img, String title, boolean showHelp, String url)
  {
    this.img = img;
    this.title = title;
    this.url = url;
    this.showHelp = showHelp;
  }
}
