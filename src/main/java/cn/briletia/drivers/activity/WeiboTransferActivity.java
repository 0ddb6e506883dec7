package cn.briletia.drivers.activity;

import cn.briletia.share.weibo.BaseWeiboTransferActivity;

/**
 * 新浪微博分享中转页面。
 */
public class WeiboTransferActivity extends BaseWeiboTransferActivity {

}
