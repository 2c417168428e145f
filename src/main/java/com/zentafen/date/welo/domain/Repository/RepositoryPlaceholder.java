package com.zentafen.date.welo.domain.Repository;

/**
 * 数据仓库占位
 */
public final class RepositoryPlaceholder {
}
