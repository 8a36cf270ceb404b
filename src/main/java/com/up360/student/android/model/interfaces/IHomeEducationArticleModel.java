/*
 * Declares requests for article types and paged article lists; typeId and areaId are boxed Long,
 * so they accept null.
 */
package com.up360.student.android.model.interfaces;

import java.util.List;

public interface IHomeEducationArticleModel {

    void getArticleList(Long typeId, int pageIndex, List<String> labels, Long areaId, String name);

    void getArticleTypeList();
}
