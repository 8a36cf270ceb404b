/*
 * Declares loading article types and a paged article list filtered by type, labels, area and name.
 */
package com.up360.student.android.presenter.interfaces;

import java.util.List;

/**
 * 家庭教育文章
 */
public interface IHomeEducationArticlePresenter {

    void getArticleList(Long typeId, int pageIndex, List<String> labels, Long areaId, String name);

    void getArticleTypeList();
}
