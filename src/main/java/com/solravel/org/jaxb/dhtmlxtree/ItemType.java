package com.solravel.org.jaxb.dhtmlxtree;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>itemType complex type的 Java类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="itemType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="userdata" type="{http://www.solravel.com/org/jaxb/dhtmlxtree}userdataType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.solravel.com/org/jaxb/dhtmlxtree}item" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="text" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="tooltip" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="im0" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="im1" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="im2" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="aCol" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="sCol" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="select" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="style" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="open" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="call" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="checked" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="nocheckbox" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="child" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="imheight" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="imwidth" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="topoffset" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="radio" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "itemType", propOrder = {
    "userdata",
    "item"
})
public class ItemType {

    protected List<UserdataType> userdata;
    protected List<ItemType> item;
    @XmlAttribute(required = true)
    protected String text;
    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute
    protected String tooltip;
    @XmlAttribute
    protected String im0;
    @XmlAttribute
    protected String im1;
    @XmlAttribute
    protected String im2;
    @XmlAttribute
    protected String aCol;
    @XmlAttribute
    protected String sCol;
    @XmlAttribute
    protected String select;
    @XmlAttribute
    protected String style;
    @XmlAttribute
    protected String open;
    @XmlAttribute
    protected String call;
    @XmlAttribute
    protected String checked;
    @XmlAttribute
    protected String nocheckbox;
    @XmlAttribute
    protected String child;
    @XmlAttribute
    protected String imheight;
    @XmlAttribute
    protected String imwidth;
    @XmlAttribute
    protected String topoffset;
    @XmlAttribute
    protected String radio;

    /**
     * Gets the value of the userdata property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userdata property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserdata().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserdataType }
     * 
     * 
     */
    public List<UserdataType> getUserdata() {
        if (userdata == null) {
            userdata = new ArrayList<UserdataType>();
        }
        return this.userdata;
    }

    /**
     * Gets the value of the item property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ItemType }
     * 
     * 
     */
    public List<ItemType> getItem() {
        if (item == null) {
            item = new ArrayList<ItemType>();
        }
        return this.item;
    }

    /**
     * 获取text属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getText() {
        return text;
    }

    /**
     * 设置text属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * 获取id属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * 设置id属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * 获取tooltip属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * 设置tooltip属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTooltip(String value) {
        this.tooltip = value;
    }

    /**
     * 获取im0属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIm0() {
        return im0;
    }

    /**
     * 设置im0属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIm0(String value) {
        this.im0 = value;
    }

    /**
     * 获取im1属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIm1() {
        return im1;
    }

    /**
     * 设置im1属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIm1(String value) {
        this.im1 = value;
    }

    /**
     * 获取im2属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIm2() {
        return im2;
    }

    /**
     * 设置im2属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIm2(String value) {
        this.im2 = value;
    }

    /**
     * 获取aCol属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getACol() {
        return aCol;
    }

    /**
     * 设置aCol属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setACol(String value) {
        this.aCol = value;
    }

    /**
     * 获取sCol属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSCol() {
        return sCol;
    }

    /**
     * 设置sCol属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSCol(String value) {
        this.sCol = value;
    }

    /**
     * 获取select属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSelect() {
        return select;
    }

    /**
     * 设置select属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSelect(String value) {
        this.select = value;
    }

    /**
     * 获取style属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStyle() {
        return style;
    }

    /**
     * 设置style属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStyle(String value) {
        this.style = value;
    }

    /**
     * 获取open属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOpen() {
        return open;
    }

    /**
     * 设置open属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOpen(String value) {
        this.open = value;
    }

    /**
     * 获取call属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCall() {
        return call;
    }

    /**
     * 设置call属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCall(String value) {
        this.call = value;
    }

    /**
     * 获取checked属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getChecked() {
        return checked;
    }

    /**
     * 设置checked属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setChecked(String value) {
        this.checked = value;
    }

    /**
     * 获取nocheckbox属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNocheckbox() {
        return nocheckbox;
    }

    /**
     * 设置nocheckbox属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNocheckbox(String value) {
        this.nocheckbox = value;
    }

    /**
     * 获取child属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getChild() {
        return child;
    }

    /**
     * 设置child属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setChild(String value) {
        this.child = value;
    }

    /**
     * 获取imheight属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImheight() {
        return imheight;
    }

    /**
     * 设置imheight属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImheight(String value) {
        this.imheight = value;
    }

    /**
     * 获取imwidth属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImwidth() {
        return imwidth;
    }

    /**
     * 设置imwidth属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImwidth(String value) {
        this.imwidth = value;
    }

    /**
     * 获取topoffset属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTopoffset() {
        return topoffset;
    }

    /**
     * 设置topoffset属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTopoffset(String value) {
        this.topoffset = value;
    }

    /**
     * 获取radio属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRadio() {
        return radio;
    }

    /**
     * 设置radio属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRadio(String value) {
        this.radio = value;
    }

}
