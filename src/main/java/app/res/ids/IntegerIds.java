/*
 * Holds int constants in the same style as the drawable set: values rise strictly in declaration
 * order, and five fields are blank finals given their values in the static block, so those five
 * are read at run time rather than inlined.
 */
package app.res.ids;

/**
 * Integer resource ids.
 */
@SuppressWarnings("unused")
public final class IntegerIds {
  public static final int abc_config_activityDefaultDur = 2131361792;
  public static final int abc_config_activityShortDur = 2131361793;
  public static final int cancel_button_image_alpha = 2131361794;
  public static final int config_tooltipAnimTime = 2131361796;
  /**
   * A blank final set to 2131361798 in the static block, so unlike the initialized fields it
   * cannot be used as a switch case label.
   */
  public static final int mr_cast_volume_slider_layout_animation_duration_ms;
  public static final int mr_controller_volume_group_list_animation_duration_ms;
  public static final int mr_controller_volume_group_list_fade_in_duration_ms;
  public static final int mr_controller_volume_group_list_fade_out_duration_ms;
  public static final int mr_update_routes_delay_ms;
  public static final int status_bar_notification_info_maxnum = 2131361803;

  static {
    mr_cast_volume_slider_layout_animation_duration_ms = 2131361798;
    mr_controller_volume_group_list_animation_duration_ms = 2131361799;
    mr_controller_volume_group_list_fade_in_duration_ms = 2131361800;
    mr_controller_volume_group_list_fade_out_duration_ms = 2131361801;
    mr_update_routes_delay_ms = 2131361802;
  }
}
