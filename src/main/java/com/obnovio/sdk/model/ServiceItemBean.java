/*
 * Models a response whose data holds five lists named consult, rent, couplant, foregift and goods,
 * each a list of small beans that Gson fills by field name. The wrapper and most nested beans are
 * plain Gson models. RelationProductDetailBean and GoodsBean are Parcelable too, and GoodsBean
 * parcels one RelationProductDetailBean as the last value of its own stream, so the sequences of
 * the two classes nest. Prices appear as strings in some beans and as ints in others, and several
 * fields are typed Object or List<?>, which leaves their runtime shape to whatever the JSON holds.
 */
package com.obnovio.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceItemBean {

    /**
     * Gson sets these from the top-level keys status, data and msg; a missing key leaves 0 or
     * null.
     */
    public int status;
    public DataBean data;
    public String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Each list is null, not empty, when its JSON key is missing, so code reading it must check
     * for null before iterating. The five lists are filled independently, and none is derived from
     * another.
     */
    public static class DataBean {
      public   List<ConsultBean> consult;
      public   List<RentBean> rent;
      public   List<CouplantBean> couplant;
      public   List<ForegiftBean> foregift;
      public   List<GoodsBean> goods;

        public List<ConsultBean> getConsult() {
            return consult;
        }

        public void setConsult(List<ConsultBean> consult) {
            this.consult = consult;
        }

        public List<RentBean> getRent() {
            return rent;
        }

        public void setRent(List<RentBean> rent) {
            this.rent = rent;
        }

        public List<CouplantBean> getCouplant() {
            return couplant;
        }

        public void setCouplant(List<CouplantBean> couplant) {
            this.couplant = couplant;
        }

        public List<ForegiftBean> getForegift() {
            return foregift;
        }

        public void setForegift(List<ForegiftBean> foregift) {
            this.foregift = foregift;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * price is a String, so it keeps the JSON text as sent, with no conversion to a number.
         */
        public static class ConsultBean {

           public String name;
          public   int id;
          public   String price;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }

        /**
         * isSelect defaults to false. It changes only through setIsSelect or when the JSON carries
         * an isSelect key.
         */
        public static class RentBean {
            public boolean isSelect;

            /**
             * The method and the field share the name isSelect; Java keeps fields and methods in
             * separate namespaces, so this compiles and returns the field.
             */
            public boolean isSelect() {
                return isSelect;
            }

            public void setIsSelect(boolean select) {
                isSelect = select;
            }

            public List<RelationProductDetailBean> getRelationProductDetail() {
                return relationProductDetail;
            }

            public void setRelationProductDetail(List<RelationProductDetailBean> relationProductDetail) {
                this.relationProductDetail = relationProductDetail;
            }

          /**
           * The element type is declared, so Gson builds each entry as a
           * RelationProductDetailBean, and the key id inside each entry lands in that bean's idX.
           */
          public   List<RelationProductDetailBean> relationProductDetail;

            /**
             * discountNum, discountPrice and id are ints, so a JSON value with a fractional part
             * such as 1.5 fails Gson's int parsing with an exception. price and transportPrice are
             * Strings and accept any text.
             */
            public int discountNum;
            public int discountPrice;
            public int id;

            public String getName() {
                return name;
            }


            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String name;
          public   String price;
            public String transportPrice;

            public int getDiscountNum() {
                return discountNum;
            }

            public void setDiscountNum(int discountNum) {
                this.discountNum = discountNum;
            }

            public int getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }


            public String getTransportPrice() {
                return transportPrice;
            }

            public void setTransportPrice(String transportPrice) {
                this.transportPrice = transportPrice;
            }

            /**
             * Gson fills this from JSON, and Android rebuilds it from a parcel. The parcel carries
             * eleven fields, and transportPrice is not among them, so a copy rebuilt from a parcel
             * has transportPrice null even if the original had a value.
             */
            public static class RelationProductDetailBean implements Parcelable {

              public   String cloudHospitalId;
              public   String description;
              public   int discountNum;
              public   int discountPrice;
              /**
               * The annotation binds the JSON key id to this field, so the Java name can differ
               * from the key without breaking parsing.
               */
              @SerializedName("id")
              public   int idX;
              public   String imageUrl;
              public   int innerCount;
              public   String title;
              public   int realPrice;
              public   int relationProductId;
              /**
               * Declared as Object, so Gson stores whatever JSON value arrives: a number as a
               * Double, a string as a String, an object as a map. Code using it has to check the
               * runtime type first.
               */
              public   Object transportPrice;

                public boolean isOff() {
                    return off;
                }

                public void setOff(boolean off) {
                    this.off = off;
                }

              public   boolean off;

                public String getCloudHospitalId() {
                    return cloudHospitalId;
                }

                public void setCloudHospitalId(String cloudHospitalId) {
                    this.cloudHospitalId = cloudHospitalId;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public int getDiscountNum() {
                    return discountNum;
                }

                public void setDiscountNum(int discountNum) {
                    this.discountNum = discountNum;
                }

                public int getDiscountPrice() {
                    return discountPrice;
                }

                public void setDiscountPrice(int discountPrice) {
                    this.discountPrice = discountPrice;
                }

                public int getIdX() {
                    return idX;
                }

                public void setIdX(int idX) {
                    this.idX = idX;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public int getInnerCount() {
                    return innerCount;
                }

                public void setInnerCount(int innerCount) {
                    this.innerCount = innerCount;
                }

                public String getTitle() {
                    return title;
                }

                /**
                 * Despite the parameter's name, the value is stored in title.
                 */
                public void setTitle(String name) {
                    this.title = name;
                }

                public int getRealPrice() {
                    return realPrice;
                }

                public void setRealPrice(int realPrice) {
                    this.realPrice = realPrice;
                }

                public int getRelationProductId() {
                    return relationProductId;
                }

                public void setRelationProductId(int relationProductId) {
                    this.relationProductId = relationProductId;
                }

                public Object getTransportPrice() {
                    return transportPrice;
                }

                public void setTransportPrice(Object transportPrice) {
                    this.transportPrice = transportPrice;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * The order is idX, cloudHospitalId, title, description, realPrice, innerCount,
                 * off, imageUrl, discountPrice, discountNum, relationProductId. off goes out as
                 * one byte, 1 for true and 0 for false.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.idX);
                    dest.writeString(this.cloudHospitalId);
                    dest.writeString(this.title);
                    dest.writeString(this.description);
                    dest.writeInt(this.realPrice);
                    dest.writeInt(this.innerCount);
                    dest.writeByte(this.off ? (byte) 1 : (byte) 0);
                    dest.writeString(this.imageUrl);
                    dest.writeInt(this.discountPrice);
                    dest.writeInt(this.discountNum);
                    dest.writeInt(this.relationProductId);

                }

                /**
                 * Mirrors writeToParcel value for value. The byte read for off becomes true for
                 * any non-zero value, so a written 1 reads back true and a 0 reads back false.
                 */
                public RelationProductDetailBean(Parcel in) {
                    this.idX = in.readInt();
                    this.cloudHospitalId = in.readString();
                    this.title = in.readString();
                    this.description = in.readString();
                    this.realPrice = in.readInt();
                    this.innerCount = in.readInt();
                    this.off = in.readByte() != 0;
                    this.imageUrl = in.readString();
                    this.discountPrice = in.readInt();
                    this.discountNum = in.readInt();
                    this.relationProductId = in.readInt();


                }

                /**
                 * GoodsBean's Parcel constructor reaches this CREATOR through readParcelable when
                 * it rebuilds its nested bean.
                 */
                public static final Creator<RelationProductDetailBean> CREATOR = new Creator<RelationProductDetailBean>() {
                    @Override
                    public RelationProductDetailBean createFromParcel(Parcel in) {
                        return new RelationProductDetailBean(in);
                    }

                    @Override
                    public RelationProductDetailBean[] newArray(int size) {
                        return new RelationProductDetailBean[size];
                    }
                };

            }
        }

        /**
         * Unlike RentBean, this bean's relationProductDetail list is untyped, so Gson builds its
         * elements as generic values, maps for JSON objects, rather than as
         * RelationProductDetailBean.
         */
        public static class CouplantBean {

            public int discountNum;

            public int getDiscountNum() {
                return discountNum;
            }

            public void setDiscountNum(int discountNum) {
                this.discountNum = discountNum;
            }

            public int getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public int discountPrice;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

         public    String name;
           public   int id;
          public   String price;

            public List<?> getRelationProductDetail() {
                return relationProductDetail;
            }

            public void setRelationProductDetail(List<?> relationProductDetail) {
                this.relationProductDetail = relationProductDetail;
            }

           /**
            * A null list means the JSON had no relationProductDetail key; an empty JSON array
            * gives an empty list.
            */
           public   List<?> relationProductDetail;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

           public   int count;

            public Object getTransportPrice() {
                return transportPrice;
            }

            public void setTransportPrice(Object transportPrice) {
                this.transportPrice = transportPrice;
            }

            /**
             * Typed Object for the same reason as in RelationProductDetailBean: Gson stores a
             * number as a Double, a string as a String, so the runtime type must be checked before
             * use.
             */
            public  Object transportPrice;
        }

        /**
         * Carries the same three keys as ConsultBean, with price kept as text.
         */
        public static class ForegiftBean {

          public   String name;
         public    int id;
         public    String price;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }

        /**
         * Built three ways: by Gson through the no-argument constructor, by callers through the
         * four-argument constructor, and from a parcel. The parcel holds ten values, with one
         * nested RelationProductDetailBean as the last.
         */
        public static class GoodsBean implements Parcelable {

            public int getId() {
                return id;
            }

            /**
             * Reads in writeToParcel's order. The field initializer sets type to 1 before this
             * body runs, and the parceled value then replaces it.
             */
            public GoodsBean(Parcel in) {
                id = in.readInt();
                name = in.readString();
                price = in.readString();
                count = in.readInt();
                transportPrice = in.readString();
                discountNum = in.readInt();
                discountPrice = in.readInt();
                // Any non-zero byte reads back as true, which matches the 1 or 0 that
                // writeToParcel writes.
                isSend=in.readByte()!=0;
                type=in.readInt();
                // The class loader lets the Parcel find RelationProductDetailBean's CREATOR; a
                // null bean written comes back null.
                bean = in.readParcelable(RentBean.RelationProductDetailBean.class.getClassLoader());
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public boolean isSend() {
                return isSend;
            }

            public void setSend(boolean send) {
                isSend = send;
            }

            /**
             * false unless it is set by setSend, by the JSON key isSend or by a parcel.
             */
            public boolean isSend;

            public RentBean.RelationProductDetailBean getBean() {
                return bean;
            }

            public void setBean(RentBean.RelationProductDetailBean bean) {
                this.bean = bean;
            }

            /**
             * Gson fills this only from a JSON key named bean. Otherwise it stays null until
             * setBean is called or a parcel supplies it.
             */
            public RentBean.RelationProductDetailBean bean;

            public void setType(int type) {
                this.type = type;
            }


            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

           public    String name;
          /**
           * Starts at 1 on every construction path, and Gson keeps that value unless the JSON has
           * a type key. For example, new GoodsBean(7, name, price, 2) has type 1, isSend false,
           * bean null, and discountNum and discountPrice 0.
           */
          public   int type=1;
        public     String price;
            public int id;
            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

          public   int count;

            public String getTransportPrice() {
                return transportPrice;
            }

            public void setTransportPrice(String transportPrice) {
                this.transportPrice = transportPrice;
            }

          public   String transportPrice;

            public int getDiscountNum() {
                return discountNum;
            }

            public void setDiscountNum(int discountNum) {
                this.discountNum = discountNum;
            }

            public int getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

          public   int discountNum;
          public   int discountPrice;

            /**
             * Sets only id, name, price and count. transportPrice, relationProductDetail and bean
             * stay null, and type keeps its initial 1.
             */
            public GoodsBean(int id, String name, String price, int count) {
                this.id = id;
                this.name = name;
                this.price = price;
                this.count = count;
            }

            public GoodsBean() {
            }

            public List<?> getRelationProductDetail() {
                return relationProductDetail;
            }

            public void setRelationProductDetail(List<?> relationProductDetail) {
                this.relationProductDetail = relationProductDetail;
            }

          /**
           * Not parceled, so a GoodsBean rebuilt from a parcel has it null. Gson fills it with
           * untyped elements.
           */
          public   List<?> relationProductDetail;


            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * transportPrice is a String here, unlike the Object field in
             * RelationProductDetailBean, so writeString carries it directly. bean is written last
             * through writeParcelable, which stores its class name ahead of its fields.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeString(this.name);
                dest.writeString(this.price);
                dest.writeInt(this.count);
                dest.writeString(this.transportPrice);
                dest.writeInt(this.discountNum);
                dest.writeInt(this.discountPrice);
                dest.writeByte(this.isSend ? (byte) 1 : (byte) 0);
                dest.writeInt(this.type);
                dest.writeParcelable(bean, flags);

            }

            /**
             * The Parcel constructor is public as well, but Android rebuilds GoodsBean values
             * through this field, including those inside arrays sized by newArray.
             */
            public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
                @Override
                public GoodsBean createFromParcel(Parcel in) {
                    return new GoodsBean(in);
                }

                @Override
                public GoodsBean[] newArray(int size) {
                    return new GoodsBean[size];
                }
            };
        }
    }
}
