/*
 * Holds one order as a plain data object: top-level fields for shop, warehouse, money amounts,
 * status flags, timestamps, receiver and member details, plus four lists of nested beans for
 * invoices, payments, line items and deliveries. No method computes, validates or converts
 * anything; each getter returns its field exactly as stored and each setter overwrites it. Any
 * agreement between fields, such as order totals matching the line items, rests entirely on
 * whoever fills the object. Unset references stay null and unset doubles stay 0.0, so a stored
 * zero cannot be told apart from a value that was never set.
 */
package com.dorlavik.fx.fxminipos;

import java.util.List;

/**
 * Field names keep their snake_case spelling and odd forms such as cancle as they stand, and each
 * accessor pair repeats that spelling, so renaming a field means renaming its getter and setter
 * together.
 */
public class OrderDetail {

    private String shop_name;
    private String warehouse_code;
    private String warehouse_name;
    /**
     * amount, post_fee, discount_fee, payment, cod_fee and payment_amount are separate stored
     * doubles; nothing here derives one from another, so setting one leaves the others unchanged.
     */
    private double amount;
    private double post_fee;
    private double discount_fee;
    private double weight_origin;
    /**
     * approve, cancle and cod hold flags as text rather than booleans; they are read through the
     * is-prefixed methods further down, which return this text unchanged and give null when never
     * set.
     */
    private String approve;
    private String cancle;
    private String cod;
    /**
     * createtime, paytime and dealtime are kept as raw strings; no parsing or time-zone handling
     * happens in this class, so comparing or sorting them depends entirely on the text format the
     * filler supplies.
     */
    private String createtime;
    private String paytime;
    private String seller_memo;
    /**
     * seller_memo_late, buyer_memo, business_man and the three vip fields typed Object can hold a
     * value of any type, including null; a reader must check the runtime type before casting, or a
     * ClassCastException follows.
     */
    private Object seller_memo_late;
    private Object buyer_memo;
    private String receiver_name;
    private String receiver_mobile;
    private String receiver_phone;
    private String receiver_zip;
    private String receiver_area;
    private String receiver_address;
    private double payment;
    private double cod_fee;
    private double payment_amount;
    private Object business_man;
    private String code;
    /**
     * delivery_state and platform_flag are stored as doubles; whole numbers up to 2^53 are
     * represented exactly, so comparing them with == against values such as 0.0 or 1.0 is
     * reliable, while results of fractional arithmetic may not be.
     */
    private double delivery_state;
    private String platform_code;
    private double platform_flag;
    private String express_name;
    private String express_code;
    private String vip_code;
    private String vip_name;
    private Object vipRealName;
    private Object vipIdCard;
    private Object vipEmail;
    /**
     * The order-level qty is stored on its own; no code here sums the quantities in details or
     * checks them against it.
     */
    private double qty;
    /**
     * The four lists start out null, not empty, so iterating any of them needs a null check first.
     */
    private List<InvoicesBean> invoices;
    private List<PaymentsBean> payments;
    private List<DetailsBean> details;
    private List<DeliverysBean> deliverys;
    private String order_type_name;
    private String dealtime;

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public Object getBuyer_memo() {
        return buyer_memo;
    }

    public void setBuyer_memo(Object buyer_memo) {
        this.buyer_memo = buyer_memo;
    }

    public String getReceiver_zip() {
        return receiver_zip;
    }

    public void setReceiver_zip(String receiver_zip) {
        this.receiver_zip = receiver_zip;
    }

    public String getVip_code() {
        return vip_code;
    }

    public void setVip_code(String vip_code) {
        this.vip_code = vip_code;
    }

    public String getDealtime() {
        return dealtime;
    }

    public void setDealtime(String dealtime) {
        this.dealtime = dealtime;
    }

    public double getWeight_origin() {
        return weight_origin;
    }

    public void setWeight_origin(double weight_origin) {
        this.weight_origin = weight_origin;
    }

    public String getSeller_memo() {
        return seller_memo;
    }

    public void setSeller_memo(String seller_memo) {
        this.seller_memo = seller_memo;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public String getPlatform_code() {
        return platform_code;
    }

    public void setPlatform_code(String platform_code) {
        this.platform_code = platform_code;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public double getDelivery_state() {
        return delivery_state;
    }

    public void setDelivery_state(double delivery_state) {
        this.delivery_state = delivery_state;
    }

    public Object getSeller_memo_late() {
        return seller_memo_late;
    }

    public void setSeller_memo_late(Object seller_memo_late) {
        this.seller_memo_late = seller_memo_late;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public Object getVipIdCard() {
        return vipIdCard;
    }

    public void setVipIdCard(Object vipIdCard) {
        this.vipIdCard = vipIdCard;
    }

    public String getOrder_type_name() {
        return order_type_name;
    }

    public void setOrder_type_name(String order_type_name) {
        this.order_type_name = order_type_name;
    }

    public String getWarehouse_code() {
        return warehouse_code;
    }

    public void setWarehouse_code(String warehouse_code) {
        this.warehouse_code = warehouse_code;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getShop_code() {
        return shop_code;
    }

    public void setShop_code(String shop_code) {
        this.shop_code = shop_code;
    }

    /**
     * shop_code is declared here, after its accessors; field position in a Java class has no
     * effect on behaviour, and it defaults to null like the other String fields.
     */
    private String shop_code;

    /**
     * Despite the is prefix this returns the stored String, not a boolean, so callers compare its
     * text rather than use it as a condition, and must allow for null when the flag was never set.
     */
    public String isApprove() {
        return approve;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public double getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(double discount_fee) {
        this.discount_fee = discount_fee;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public Object getBusiness_man() {
        return business_man;
    }

    public void setBusiness_man(Object business_man) {
        this.business_man = business_man;
    }

    public double getCod_fee() {
        return cod_fee;
    }

    public void setCod_fee(double cod_fee) {
        this.cod_fee = cod_fee;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getPlatform_flag() {
        return platform_flag;
    }

    public void setPlatform_flag(double platform_flag) {
        this.platform_flag = platform_flag;
    }

    public double getPost_cost() {
        return post_cost;
    }

    public void setPost_cost(double post_cost) {
        this.post_cost = post_cost;
    }

    /**
     * post_cost is a field separate from post_fee; setting one never changes the other, and both
     * default to 0.0.
     */
    private double post_cost;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getPost_fee() {
        return post_fee;
    }

    public void setPost_fee(double post_fee) {
        this.post_fee = post_fee;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public void setReceiver_mobile(String receiver_mobile) {
        this.receiver_mobile = receiver_mobile;
    }

    /**
     * Returns text, not a boolean, in the same way as isApprove; null when never set.
     */
    public String isCancle() {
        return cancle;
    }

    public void setCancle(String cancle) {
        this.cancle = cancle;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public Object getVipRealName() {
        return vipRealName;
    }

    public void setVipRealName(Object vipRealName) {
        this.vipRealName = vipRealName;
    }

    /**
     * Returns the cod flag as stored text, null when never set; the amount for that case is the
     * separate cod_fee double.
     */
    public String isCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getReceiver_area() {
        return receiver_area;
    }

    public void setReceiver_area(String receiver_area) {
        this.receiver_area = receiver_area;
    }

    public Object getVipEmail() {
        return vipEmail;
    }

    public void setVipEmail(Object vipEmail) {
        this.vipEmail = vipEmail;
    }

    public double getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(double payment_amount) {
        this.payment_amount = payment_amount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this order's line items directly; the result is null until setDetails is called.
     */
    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getDetails; the other three list setters below behave the same way.
     */
    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    public List<InvoicesBean> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<InvoicesBean> invoices) {
        this.invoices = invoices;
    }

    public List<PaymentsBean> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentsBean> payments) {
        this.payments = payments;
    }

    public List<DeliverysBean> getDeliverys() {
        return deliverys;
    }

    public void setDeliverys(List<DeliverysBean> deliverys) {
        this.deliverys = deliverys;
    }

    /**
     * One invoice entry; only the type name is typed String, while title, amount and content are
     * Object, matching the nulls in the sample listing, so each must be type-checked before use.
     */
    public static class InvoicesBean {
        /**
         * invoice_title : null
         * invoice_type_name : 无
         * invoice_amount : null
         * invoice_content : null
         */

        private Object invoice_title;
        private String invoice_type_name;
        /**
         * Being an Object rather than a number, invoice_amount needs a type check and a cast or
         * parse before any arithmetic.
         */
        private Object invoice_amount;
        private Object invoice_content;

        public Object getInvoice_title() {
            return invoice_title;
        }

        public void setInvoice_title(Object invoice_title) {
            this.invoice_title = invoice_title;
        }

        public String getInvoice_type_name() {
            return invoice_type_name;
        }

        public void setInvoice_type_name(String invoice_type_name) {
            this.invoice_type_name = invoice_type_name;
        }

        public Object getInvoice_amount() {
            return invoice_amount;
        }

        public void setInvoice_amount(Object invoice_amount) {
            this.invoice_amount = invoice_amount;
        }

        public Object getInvoice_content() {
            return invoice_content;
        }

        public void setInvoice_content(Object invoice_content) {
            this.invoice_content = invoice_content;
        }
    }

    /**
     * One payment entry; its payment double is independent of the order's own payment field, and
     * nothing here checks that the entries add up to it.
     */
    public static class PaymentsBean {
        /**
         * payCode : 13130003320198
         * payment : 94.2
         * pay_type_name : null
         * paytime : null
         */

        private String payCode;
        private double payment;
        /**
         * pay_type_name and paytime are Object here, unlike the String paytime on the order
         * itself, so the two timestamps cannot be compared without first checking the type.
         */
        private Object pay_type_name;
        private Object paytime;

        public String getPayCode() {
            return payCode;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public double getPayment() {
            return payment;
        }

        public void setPayment(double payment) {
            this.payment = payment;
        }

        public Object getPay_type_name() {
            return pay_type_name;
        }

        public void setPay_type_name(Object pay_type_name) {
            this.pay_type_name = pay_type_name;
        }

        public Object getPaytime() {
            return paytime;
        }

        public void setPaytime(Object paytime) {
            this.paytime = paytime;
        }
    }

    /**
     * One line item of the order. amount, price, qty, discount_fee, post_fee, amount_after and
     * refund are each stored as given and none is computed from the others here, so no formula
     * among them is enforced by this class.
     */
    public static class DetailsBean {
        /**
         * item_code : 1400004774
         * sku_code : 1600046615
         * amount : 55.7
         * price : 20.85
         * item_name : 小果仔（黄桃燕麦干）
         * sku_name : 220ml 黄桃燕麦粥 美国
         * qty : 1
         * discount_fee : 0
         * post_fee : 0
         * platform_item_name : 黄桃燕麦干
         * platform_sku_name : 220ml 黄桃燕麦粥 美国
         * item_simple_name : 小果仔（黄桃燕麦干
         * amount_after : 55.7
         * refund : 0
         * oid : 21000004929047
         * note : null
         */

        private String item_code;
        /**
         * item_code and sku_code are Strings, so their digits are kept exactly as supplied,
         * including any leading zeros, and never rounded the way a large number in a double could
         * be.
         */
        private String sku_code;
        private double amount;
        private double price;
        private String item_name;
        private String sku_name;
        /**
         * qty is a double, so fractional quantities are accepted; code needing a whole count must
         * round or cast it, and a cast truncates, for example 2.9 becomes 2.
         */
        private double qty;
        private double discount_fee;
        private double post_fee;
        private String platform_item_name;
        private String platform_sku_name;
        private String item_simple_name;
        /**
         * amount_after is stored next to amount but is not derived from it, discount_fee or refund
         * here; a change to one is not reflected in the others.
         */
        private double amount_after;
        private double refund;
        private String oid;
        /**
         * note is Object, so it may hold any type or null and needs a type check before it is read
         * as text.
         */
        private Object note;

        public double getDiscount_fee() {
            return discount_fee;
        }

        public void setDiscount_fee(double discount_fee) {
            this.discount_fee = discount_fee;
        }

        public double getQty() {
            return qty;
        }

        public void setQty(double qty) {
            this.qty = qty;
        }

        public String getItem_simple_name() {
            return item_simple_name;
        }

        public void setItem_simple_name(String item_simple_name) {
            this.item_simple_name = item_simple_name;
        }

        public double getPost_fee() {
            return post_fee;
        }

        public void setPost_fee(double post_fee) {
            this.post_fee = post_fee;
        }

        public double getAmount_after() {
            return amount_after;
        }

        public void setAmount_after(double amount_after) {
            this.amount_after = amount_after;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getPlatform_sku_name() {
            return platform_sku_name;
        }

        public void setPlatform_sku_name(String platform_sku_name) {
            this.platform_sku_name = platform_sku_name;
        }

        public String getItem_code() {
            return item_code;
        }

        public void setItem_code(String item_code) {
            this.item_code = item_code;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public double getRefund() {
            return refund;
        }

        public void setRefund(double refund) {
            this.refund = refund;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public String getPlatform_item_name() {
            return platform_item_name;
        }

        public void setPlatform_item_name(String platform_item_name) {
            this.platform_item_name = platform_item_name;
        }

        public String getSku_code() {
            return sku_code;
        }

        public void setSku_code(String sku_code) {
            this.sku_code = sku_code;
        }

        public Object getNote() {
            return note;
        }

        public void setNote(Object note) {
            this.note = note;
        }
    }

    /**
     * One delivery record with its own code, express and warehouse fields, which may differ from
     * the order-level express_code and warehouse_code; nothing here keeps the two levels in sync.
     */
    public static class DeliverysBean {
        /**
         * code : 13190215185767
         * prdoubleExpress : 否
         * express_code : EMS
         * express_name : EMS物流
         * mail_no : null
         * warehouse_code : 44
         * warehouse_name : 字节2仓库
         * scan : 否
         * prdoubleDeliveryList : 否
         * weight : 否
         * delivery : 否
         */

        private String code;
        /**
         * prdoubleExpress, scan, prdoubleDeliveryList, weight and delivery store status text
         * rather than booleans; each is read through an is-prefixed method that returns that text
         * unchanged.
         */
        private String prdoubleExpress;
        private String express_code;
        private String express_name;
        /**
         * mail_no is Object and may be null, so it needs a type check before it is treated as
         * text.
         */
        private Object mail_no;
        private String warehouse_code;
        private String warehouse_name;
        private String scan;
        private String prdoubleDeliveryList;
        /**
         * weight here is a String status value, unrelated in type to the order's double
         * weight_origin; no conversion happens between them.
         */
        private String weight;
        private String delivery;

        public String getWarehouse_name() {
            return warehouse_name;
        }

        public void setWarehouse_name(String warehouse_name) {
            this.warehouse_name = warehouse_name;
        }

        /**
         * Returns the stored weight text, not a number and not a boolean; null when never set.
         */
        public String isWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getExpress_name() {
            return express_name;
        }

        public void setExpress_name(String express_name) {
            this.express_name = express_name;
        }

        public Object getMail_no() {
            return mail_no;
        }

        public void setMail_no(Object mail_no) {
            this.mail_no = mail_no;
        }

        public String getWarehouse_code() {
            return warehouse_code;
        }

        public void setWarehouse_code(String warehouse_code) {
            this.warehouse_code = warehouse_code;
        }

        public String isScan() {
            return scan;
        }

        public void setScan(String scan) {
            this.scan = scan;
        }

        public String isPrdoubleExpress() {
            return prdoubleExpress;
        }

        public void setPrdoubleExpress(String prdoubleExpress) {
            this.prdoubleExpress = prdoubleExpress;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getExpress_code() {
            return express_code;
        }

        public void setExpress_code(String express_code) {
            this.express_code = express_code;
        }

        public String isDelivery() {
            return delivery;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public String isPrdoubleDeliveryList() {
            return prdoubleDeliveryList;
        }

        public void setPrdoubleDeliveryList(String prdoubleDeliveryList) {
            this.prdoubleDeliveryList = prdoubleDeliveryList;
        }
    }
}
