package com.evradex.client.widget

/** Data class to encapsulate image timeline cell data */
data class PoseImageCell(
  val title: String?,
  val imagePath: String,
  val clickFn: () -> Unit,
  val iconClickFn: (() -> Unit)?
)
