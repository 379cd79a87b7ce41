/*
 * Guides the user through granting app permissions, with step screenshots chosen by the detected
 * phone brand. onCreate inflates the layout, binds the views, sets up the immersive status bar and
 * then picks the images. The lateinit fields are only safe to read after initViews has run, so
 * that order matters. One click handler serves three views: the contact button opens a WeChat
 * customer service chat when the installed WeChat supports it, the permission button opens this
 * app's system settings page, and the back image closes the screen.
 */
package com.alviria.ctb.business.permission

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseActivity
import com.alviria.ctb.base.JniUtil
import com.alviria.ctb.util.PhoneBrand
import com.alviria.ctb.util.PhoneBrandDetector

class PermissionGuideActivity : AppBaseActivity(), View.OnClickListener {

    private lateinit var tvCall: TextView
    private lateinit var tvPermission: TextView
    private lateinit var backImage: ImageView
    private lateinit var ivStepOne: ImageView
    private lateinit var ivStepTwo: ImageView
    private lateinit var ivStepThree: ImageView
    private lateinit var tvStepThree: TextView

    private fun initViews() {
        // The non-null assertions make a missing view id fail here, at startup, instead of at
        // first use.
        tvCall = findViewById(R.id.tv_call)!!
        tvPermission = findViewById(R.id.tv_permission)!!
        backImage = findViewById(R.id.back_image)!!
        
        tvCall.setOnClickListener(this)
        tvPermission.setOnClickListener(this)
        backImage.setOnClickListener(this)
        
        // 初始化步骤图片
        ivStepOne = findViewById(R.id.iv_step_one)!!
        ivStepTwo = findViewById(R.id.iv_step_two)!!
        ivStepThree = findViewById(R.id.iv_step_three)!!
        tvStepThree = findViewById(R.id.tv_step_three)!!
    }

    /**
     * 根据手机品牌设置不同的示例图片
     */
    private fun setBrandStepImages() {
        // Each branch sets all three step images, except Huawei, which shows only two steps.
        val brand = PhoneBrandDetector.detectBrand()
        when (brand) {
            PhoneBrand.OPPO -> {
                ivStepOne.setImageResource(R.mipmap.icon_oppo_1)
                ivStepTwo.setImageResource(R.mipmap.icon_oppo_2)
                ivStepThree.setImageResource(R.mipmap.icon_oppo_3)
            }
            PhoneBrand.XIAOMI -> {
                ivStepOne.setImageResource(R.mipmap.icon_xiaomi_1)
                ivStepTwo.setImageResource(R.mipmap.icon_xiaomi_2)
                ivStepThree.setImageResource(R.mipmap.icon_xiaomi_3)
            }
            // The Huawei guide has two steps, so the third image and its caption are hidden
            // instead of replaced.
            PhoneBrand.HUAWEI -> {
                ivStepOne.setImageResource(R.mipmap.icon_huawei_1)
                ivStepTwo.setImageResource(R.mipmap.icon_huawei_2)
                ivStepThree.visibility = View.GONE
                tvStepThree.visibility = View.GONE
            }
            PhoneBrand.VIVO -> {
                ivStepOne.setImageResource(R.mipmap.icon_vivo_1)
                ivStepTwo.setImageResource(R.mipmap.icon_vivo_2)
                ivStepThree.setImageResource(R.mipmap.icon_vivo_3)
            }
            // Brands with no screenshots of their own reuse the vivo images.
            PhoneBrand.OTHER ->{
                ivStepOne.setImageResource(R.mipmap.icon_vivo_1)
                ivStepTwo.setImageResource(R.mipmap.icon_vivo_2)
                ivStepThree.setImageResource(R.mipmap.icon_vivo_3)
            }
            else -> {}
        }
    }

    override fun onClick(view: View?) {
        // Views are matched by identity with ===, so only the exact instances bound in initViews
        // trigger an action.
        when {
            view === tvCall -> {
                // The app id comes from native code through JniUtil, and a new API object is
                // created on each tap.
                val WECHAT_APPID = JniUtil.getWxAppId()
                val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, WECHAT_APPID)
                // 检查是否支持客服添加相关功能
                val isSupport  =  iwxapi.getWXAppSupportAPI() >= 0x2800073A   // 客服聊天功能要求的最低版本
                // If the installed WeChat reports an API level below the threshold, the tap does
                // nothing and shows no message.
                if (isSupport) {
                    // 拉起微信客服聊天界面
                    val req = WXOpenCustomerServiceChat.Req()

                    req.corpId = "YOUR_CORP_ID" // 企业ID，请修改为您的corpId
                    //url后面部分的字符串，固定值
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID?refkey=YOUR_REFKEY"
                    // The request is handed to the WeChat app, which opens the chat given by
                    // corpId and url.
                    iwxapi.sendReq(req)
                }

            }
            view === tvPermission -> {
                // Opens the system app details page for this package, where the user can grant
                // permissions by hand.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.parse("package:$packageName")
                intent.data = uri
                startActivity(intent)
            }
            view === backImage -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_guide)
        // Views must be bound before setBrandStepImages below, which reads the lateinit image and
        // caption fields.
        initViews()

        // 初始化沉浸式状态栏
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .navigationBarColor(R.color.colorPrimary)
            .init()

        // 根据手机品牌设置不同的图片
        setBrandStepImages()
    }
}
