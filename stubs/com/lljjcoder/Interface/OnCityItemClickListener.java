/* Stand-in for the city picker library com.lljjcoder (citypickerview), which no registry serves here: what the picker reports. */
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {

    /** The chosen province and city; district is null, as this picker stops at the city (WheelType.PRO_CITY). */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
