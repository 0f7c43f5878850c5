package com.jalnolor.shecare.activity.help;

/**
 * Holds one legend row. The two-argument constructor leaves showHelp false and url null, and the
 * adapter reads url only when showHelp is true.
 */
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
  
  public void setImg(int paramInt)
  {
    img = paramInt;
  }
  
  public void setShowHelp(boolean paramBoolean)
  {
    showHelp = paramBoolean;
  }
  
  public void setTitle(String paramString)
  {
    title = paramString;
  }
  
  public void setUrl(String paramString)
  {
    url = paramString;
  }
  
  public LegendItem(int paramInt, String paramString)
  {
    img = paramInt;
    title = paramString;
  }
  
  public LegendItem(int paramInt, String paramString1, boolean paramBoolean, String paramString2)
  {
    img = paramInt;
    title = paramString1;
    url = paramString2;
    showHelp = paramBoolean;
  }
}
