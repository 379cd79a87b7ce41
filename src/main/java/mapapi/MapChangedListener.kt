package mapapi

/** 地图变化的监听者（地图视图只保存它） */
interface MapChangedListener
