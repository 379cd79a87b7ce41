/*
 * Shows a map preview of either one farmland or every land in a list of farmland groups, with
 * totals and a save button. A non-null farmland in the primary constructor selects single-land
 * mode; otherwise the groups drive group mode, and the group id drives saving. Totals are computed
 * at construction and the border entities in onCreateDialog. Outlines are drawn once the map style
 * is ready plus a 300 ms delay. Saving one land creates a local group, uploads it, stores the
 * response and opens a detail screen; saving a group fetches the groups by id and stores them.
 */
package com.alviria.ctb.custom

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import api.endpoints.DataCallback
import com.hjq.toast.Toaster
import com.mapbox.geojson.Point
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.alviria.common.source.network.expired.entity.FailedNetEntity
import com.alviria.ctb.R
import com.alviria.ctb.business.detail.LandDetailActivity
import com.alviria.ctb.business.detail.RidgeMeasureDetailActivity
import com.alviria.ctb.business.detail.data.FarmlandGroupRepository
import com.alviria.ctb.business.list.LandSelectEntity
import com.alviria.ctb.business.measure.draw.DrawLandPresenter
import com.alviria.ctb.business.measure.draw.LocalFarmlandDataSource
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity
import com.alviria.ctb.model.land.LandGroupNetDataSource
import com.alviria.ctb.model.land.entity.ResponseLandGroupEntity
import com.alviria.ctb.service.LandOperationImpl
import com.alviria.ctb.util.DecimalUtil
import com.alviria.helper.AppSettings
import com.alviria.helper.map.CoordinateSystem
import com.alviria.helper.ui.DisplayUtils
import com.alviria.map.BaseMapView
import com.alviria.map.farmland.FarmlandLayerHelper
import com.alviria.map.farmland.entity.FarmlandBorderEntity
import text.validate.TextValidator
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * 展示地块的弹窗
 */
class ShowLandDialogFragment(
    private var farmland: FarmlandEntity?,
    private var landGroupId: String?,
    private var farmlandGroups: List<FarmlandGroupEntity>?
) : DialogFragment() {

    /**
     * Holds the title, area and perimeter text. All view fields stay null until initView runs, and
     * the later !! reads depend on that order.
     */
    private var infoText: TextView? = null

    /**
     * Save button; in group mode updateSaveLabel replaces its label text.
     */
    private var saveLayout: RelativeLayout? = null
    private var saveText: TextView? = null
    private var closeLayout: ImageView? = null
    /**
     * Shows the collection type label for a single land; updateTagView hides it in group mode.
     */
    private var tagText: TextView? = null
    private var tagLayout: RelativeLayout? = null
    /**
     * Set by initView; onStart and onStop forward to it with !!, and onDestroy with a safe call.
     */
    private var mapView: BaseMapView? = null
    /**
     * landGroupModel serves the group query and group creation calls, and localDataModel creates
     * the local group in single-land mode.
     */
    private val landGroupModel = LandGroupNetDataSource()
    private val localDataModel = LocalFarmlandDataSource()
    private val groupRepository = FarmlandGroupRepository()
    /**
     * Start at zero because computeTotals adds to them with += in group mode.
     */
    private var totalArea = 0.0
    private var totalPerimeter = 0.0
    private var farmlandCount = 0

    /**
     * Runs during construction, so the totals come from the constructor arguments. The no-arg
     * constructor passes an empty list, which leaves every total at zero instead of failing on the
     * group loop.
     */
    init {
        computeTotals()
    }

    /**
     * Used by the framework to rebuild a shown dialog after the activity is recreated. The lands
     * are not kept across that, so the rebuilt dialog closes itself in onCreate.
     */
    constructor() : this(null, null, emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        if (savedInstanceState != null) dismiss()
    }

    /**
     * The entities built here are shared by the delayed drawing and the save click, so the land
     * that is saved is the same object that is drawn.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(),R.style.TransparentDialogTheme)
        builder.setCancelable(false)
        val inflater = requireActivity().layoutInflater
        val rootView = inflater.inflate(R.layout.show_land_dialog, null)
        initView(rootView)
        val entities = buildBorderEntities()

        // Three lines: the title from getVillageTitle, the area with two decimals and the unit
        // name, and the perimeter in meters. trimIndent removes the common leading indentation.
        infoText!!.text = """
            ${getVillageTitle()}
            面积:${
            DecimalUtil.formatTwoDecimals(totalArea)
        }亩（${AppSettings.getAreaUnitName(true)}）
            周长:${DecimalUtil.formatTwoDecimals(totalPerimeter)}米
            """.trimIndent()
        updateTagView(tagText, tagLayout)
        updateSaveLabel()
        // Drawing waits for the map style; without it drawFarmlandBorders would find no style and
        // draw nothing.
        mapView!!.addStyleReadyListener(object : BaseMapView.StyleReadyListener {
            override fun onStyleReady(mapboxMap: MapboxMap?, style: Style?) {
                // 地图样式加载后稍作延迟再绘制地块
                Observable.just("Robin").delay(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: String) {

                        }

                        override fun onError(e: Throwable) {

                        }

                        // Completion arrives on the main thread 300 ms after the style is ready.
                        // The emitted value is not used, and an error skips drawing.
                        override fun onComplete() {
                            drawFarmlandBorders(entities)
                        }
                    })
            }
        })
        // The style listener is registered above, before this call.
        mapView!!.initMap()
        // Single-land mode saves the first and only entity. Group mode saves by id when the id is
        // non-empty. With no farmland and an empty id, the click does nothing.
        saveLayout!!.setOnClickListener {
            if (farmland != null) {
                saveBorder(entities[0])
            } else if (!TextValidator.isNullOrEmpty(landGroupId)) {
                saveFromGroupId(landGroupId!!)
            }
        }
        builder.setView(rootView)
        val tempDialog = builder.create()

        return tempDialog
    }


    /**
     * Binds every view field from the inflated layout, and the close icon dismisses the dialog.
     * onCreateDialog calls it before it reads any of these fields.
     */
    private fun initView(rootView: View) {
        this.infoText = rootView.findViewById(R.id.tv_info)

        this.saveLayout = rootView.findViewById(R.id.rl_save)
        this.saveText = rootView.findViewById(R.id.save_text)
        this.closeLayout = rootView.findViewById(R.id.iv_close)

        closeLayout!!.setOnClickListener { dismiss() }

        tagText = rootView.findViewById(R.id.tag_text)
        tagLayout = rootView.findViewById(R.id.tag)
        mapView = rootView.findViewById(R.id.land_dialog_map_view)

    }

    /**
     * Single-land mode reads the perimeter and area, so farmlandCount stays 0. Group mode
     * sums over every land in every group. For example, lands with area1 2.5 and 1.5 give
     * totalArea 4.0 and farmlandCount 2.
     */
    private fun computeTotals() {
        if (farmland != null) {
            totalPerimeter = farmland!!.perimeter
            totalArea = farmland!!.area1
        } else {
            farmlandGroups!!.forEach { group ->
                group.farmlands.forEach { land ->
                    totalPerimeter += land.perimeter
                    totalArea += land.area1
                    farmlandCount++
                }
            }
        }
    }


    /**
     * Queries the groups for the id, stores them through LandOperationImpl, shows a success toast
     * and closes. When the data is not available, the dialog stays open and shows no message.
     */
    private fun saveFromGroupId(groupId: String) {
        landGroupModel.queryGroups(
            groupId, object : DataCallback<List<ResponseLandGroupEntity>> {
                override fun onDataComplete(data: List<ResponseLandGroupEntity>?) {
                    val operationImpl = LandOperationImpl()
                    operationImpl.saveLandGroups(data)
                    Toaster.show("保存成功，刷新地块列表查看")
                    dismiss()
                }

                override fun onDataNotAvailable(error: Throwable?, bean: FailedNetEntity?) {

                }
            })
    }

    /**
     * In single-land mode the label keeps the text from the layout.
     */
    private fun updateSaveLabel() {
        if (farmland == null) {
            saveText!!.text = "保存"
        }
    }

    /**
     * Maps collectionType codes to labels. For example, "2" shows 走一圈, and both "5" and "7" show
     * 按垄测. Any other code, and group mode, hides the tag.
     */
    private fun updateTagView(tag: TextView?, root: RelativeLayout?) {
        if (farmland == null) root!!.visibility = View.GONE else {
            when (farmland!!.collectionType) {
                "1" -> {
                    root!!.visibility = View.VISIBLE
                    tag!!.text = "画地块"
                }

                "2" -> {
                    root!!.visibility = View.VISIBLE
                    tag!!.text = "走一圈"
                }

                "3" -> {
                    root!!.visibility = View.VISIBLE
                    tag!!.text = "车载模式"
                }

                "4" -> {
                    root!!.visibility = View.VISIBLE
                    tag!!.text = "打地长"
                }

                "5" -> {
                    root!!.visibility = View.VISIBLE
                    tag!!.text = "按垄测"
                }

                "6" -> {
                    root!!.visibility = View.VISIBLE
                    tag!!.text = "边走边画"
                }

                "7" -> {
                    root!!.visibility = View.VISIBLE
                    tag!!.text = "按垄测"
                }

                else -> {
                    root!!.visibility = View.GONE
                    tag!!.text = ""
                }
            }
        }
    }


    /**
     * Single-land mode gives one entity. Group mode gives one entity per land, flattened in group
     * order. For example, groups holding 2 and 1 lands give 3 entities.
     */
    private fun buildBorderEntities(): MutableList<FarmlandBorderEntity> {
        val entityList = mutableListOf<FarmlandBorderEntity>()
        // The let block returns the result of add, which is non-null, so the group branch after ?:
        // runs only when farmland is null.
        farmland?.let {
            val entity = toBorderEntity(it)
            entityList.add(entity)
        } ?: farmlandGroups!!.forEach { group ->
            group.farmlands.forEach { land ->
                val entity = toBorderEntity(land)
                entityList.add(entity)
            }
        }
        return entityList
    }

    /**
     * Copies the polygon, collection type, car width, range count and range length, and sets the
     * display name from getFarmlandName.
     */
    private fun toBorderEntity(farmland: FarmlandEntity):
            FarmlandBorderEntity {
        // Matches the land's coordinateSystem string against the enum names. For example, "WGS_84"
        // gives WGS_84, while null or an unrecognized name falls back to GCJ02.
        val coordinateSystem = if (CoordinateSystem.CGCS2000.name == farmland.coordinateSystem) {
            CoordinateSystem.CGCS2000
        } else if (CoordinateSystem.WGS_84.name == farmland.coordinateSystem) {
            CoordinateSystem.WGS_84
        } else {
            CoordinateSystem.GCJ02
        }

        val farmlandBorderEntity = FarmlandBorderEntity(coordinateSystem)
        farmlandBorderEntity.landPolygon = farmland.latLngs

        farmlandBorderEntity.coordinateSystem = coordinateSystem
        farmlandBorderEntity.type = farmland.collectionType

        farmlandBorderEntity.carWidth = farmland.carWidth
        farmlandBorderEntity.rangeNum = farmland.rangeNum
        farmlandBorderEntity.rangeLength = farmland.rangeLength
        farmlandBorderEntity.type = farmland.collectionType
        farmlandBorderEntity.name = getFarmlandName(farmland)

        return farmlandBorderEntity
    }


    /**
     * Puts every polygon point into one list so that a single camera move frames all lands
     * together. If the view is null or the style is not loaded, nothing is drawn.
     */
    private fun drawFarmlandBorders(entities: List<FarmlandBorderEntity>) {
        mapView?.apply {
            if (mapBoxMap.style != null) {
                val zoneLatLngs = mutableListOf<Point>()
                val zones = mutableListOf<List<Point>>()
                entities.forEach { entity ->
                    zoneLatLngs.addAll(entity.landPolygon)
                    zones.add(entity.landPolygon)
                }


                mapBoxMap.style?.let {
                    FarmlandLayerHelper.addLandLayers(it, entities)
                    // 15 dp of padding on every side keeps the outlines off the map edges. The map
                    // view's context stays set after the dialog closes, unlike the fragment's.
                    val padding = DisplayUtils.dpToPx(this.context, 15)
                    // Computes a camera that fits every collected point inside equal insets; flyTo
                    // then animates to it over 300 ms.
                    val cameraForCoordinates = mapBoxMap.cameraForCoordinates(
                        zoneLatLngs, EdgeInsets(
                            padding.toDouble(), padding.toDouble(),
                            padding.toDouble(), padding.toDouble()
                        )
                    )
                    val animatorOption =
                        MapAnimationOptions.Builder().duration(300).build()

                    CameraAnimationsUtils.flyTo(
                        mapBoxMap,
                        cameraForCoordinates, animatorOption
                    )
                }

            }
        }

    }


    /**
     * For a single land, uses the village name, or the land name when the village name is empty.
     * Group mode shows the count, so three lands read 一共分享了3块地.
     */
    private fun getVillageTitle(): String {
        return farmland?.let {
            if (!TextValidator.isNullOrEmpty(it.villageName)) it.villageName else it.name
        } ?: "一共分享了${farmlandCount}块地"
    }

    /**
     * Same choice as getVillageTitle. The fixed fallback applies only to a null argument, and
     * toBorderEntity always passes a non-null land.
     */
    private fun getFarmlandName(farmland: FarmlandEntity?): String {
        return farmland?.let {
            if (!TextValidator.isNullOrEmpty(it.villageName)) it.villageName else it.name
        } ?: "未知村"
    }


    /**
     * Uploads the local group and stores the response, then opens a detail screen keyed by the
     * land's group id. Codes "5" and "7" open the ridge-measure detail; every other code, "4"
     * included, opens the land detail. Any exception in these steps shows an error toast and
     * closes the dialog.
     */
    private fun fetchGroupDetail(land: FarmlandGroupEntity, farmlandEntity: FarmlandEntity) {
        landGroupModel.createGroup(LandOperationImpl.toUploadLandGroup(land),
            object : DataCallback<ResponseLandGroupEntity> {
                override fun onDataComplete(data: ResponseLandGroupEntity?) {
                    try {
                        LandOperationImpl.saveLandGroupResponse(data)

                        when (farmlandEntity.collectionType) {
                            "4" -> requireActivity().startActivity(
                                LandDetailActivity.newIntent(
                                    requireActivity(), farmlandEntity.farmlandGroupId
                                )
                            )

                            "7",
                            "5" -> {
                                requireActivity().startActivity(
                                    RidgeMeasureDetailActivity.createIntent(
                                        requireActivity(),
                                        farmlandEntity.farmlandGroupId
                                    )
                                )
                            }
                            else -> {
                                requireActivity().startActivity(
                                    LandDetailActivity.newIntent(
                                        requireActivity(),
                                        farmlandEntity.farmlandGroupId
                                    )
                                )
                            }
                        }
                        // Posted only after the detail screen has started, so subscribers hear of
                        // a selection once navigation is under way.
                        EventBus.getDefault().post(LandSelectEntity())
                        dismiss()
                    } catch (e: Exception) {
                        Toaster.show("出现错误")
                        dismiss()
                    }

                }

                override fun onDataNotAvailable(error: Throwable, bean: FailedNetEntity) {
                    Toaster.show("出现错误")
                    dismiss()
                }
            })

    }

    /**
     * Creates a local group under a fresh random UUID, named after the entity. A result holding at
     * least one land continues to the upload with its first land. A null or empty result only
     * shows a toast and keeps the dialog open, while a data failure also closes it.
     */
    private fun saveBorder(entity: FarmlandBorderEntity) {
        localDataModel.createFarmlandGroup(
            UUID.randomUUID()
                .toString(), entity.name,
            entity, object : DrawLandPresenter.FarmlandCallback {
                override fun onGroupResult(data: FarmlandGroupEntity?) {
                    if (data != null && data.farmlands != null && data.farmlands.size > 0) {
                        fetchGroupDetail(data, data.farmlands[0])
                    } else {
                        Toaster.show("保存地块失败，联系客服")
                    }
                }

                override fun onDataNotAvailable(error: Throwable, bean: FailedNetEntity) {
                    Toaster.show("保存地块失败，联系客服")
                    dismiss()
                }

                override fun onFarmlandResult(data: FarmlandEntity?) {
                }
            })


    }

    /**
     * Forwards the start to the map view, which initView has set by this point.
     */
    override fun onStart() {
        super.onStart()
        mapView!!.onStart()
    }

    /**
     * Forwards the stop to the map view, mirroring onStart.
     */
    override fun onStop() {
        super.onStop()
        mapView!!.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The map is destroyed before the fragment finishes its own teardown. A rebuilt dialog that
        // closed in onCreate has no map.
        mapView?.onDestroy()
        super.onDestroy()
    }


}
