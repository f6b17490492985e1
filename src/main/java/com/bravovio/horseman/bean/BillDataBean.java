package com.bravovio.horseman.bean;

/**
 * Money totals are float except totalSettlementFee, which is double.
 */
public class BillDataBean {
    public float deliveryOrderSum;//总配送费
    public int deliveryOrderNum;//总订单
    public float allowance;//补贴
    public float orderSum = 0;//账单总收入
    public int redeliveryAmount = 0;//重新配送单量
    public int fetchFromReceiverNum = 0;// 骑手帮取单量
    public float fetchFromReceiverSum = 0;//骑手帮取配送费
    public float fetchFromReceiverSumAddCommission = 0; // 骑手帮取佣金加配送费
    public int payOrderNum = 0;//手工标记完成单量
    public float payOrderSum = 0;//手工标记完成配送费
    public double totalSettlementFee;//总结算费用，已经将手工完成订单 和 骑手帮取单的数据过滤了
    public int currency; //币种0为人民币，1为马来币，2为美元，3新币',
    /**
     * 开关
     **/
    public int showDeliveryDay;
    public int showCommission;
    public int showRedelivery;
    public String avgDeliveryTime;//平均配送时长
    public String deliveryDayTotal;//总在线时长
    public float deliveryOdds;//平均时效率

    //骑手端账单显示类型  0：同后台相同  1：余额 + 配送费 2:统一显示配送费(新的需求) 3、配送费+重新配送单量*单量配送费+打赏金额
    public int appBillDisplayType;
    public int totalDeliveryFeeDisplayType;
    public int viewAllowance;// 是否查看骑手补贴，0：不显示，1：显示，默认显示

    public int finishNum;   //已完成订单量
    public int cancelNum;   //取货前取消量
    public int refuseNum;   //拒单量
    /**
     * canncelNum counts cancels during delivery. cancelNum counts cancels before pickup.
     */
    public int canncelNum;  //配送中取消量
    public int markExceptionNum;
    public int updateNum;   //改派
}
