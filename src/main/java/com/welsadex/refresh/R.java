package com.welsadex.refresh;

public final class R {

    public static final class styleable {
        public static final int BallPulseFooter_srlAnimatingColor = 0x00000000;
        public static final int BallPulseFooter_srlClassicsSpinnerStyle = 0x00000001;
        public static final int BallPulseFooter_srlNormalColor = 0x00000002;
        public static final int[] BallPulseFooter = new int[]{R.attr.srlAnimatingColor,
                R.attr.srlClassicsSpinnerStyle, R.attr.srlNormalColor};
        public static final int BezierRadarHeader_srlAccentColor = 0x00000000;
        public static final int BezierRadarHeader_srlEnableHorizontalDrag = 0x00000001;
        public static final int BezierRadarHeader_srlPrimaryColor = 0x00000002;
        public static final int[] BezierRadarHeader = new int[]{R.attr.srlAccentColor,
                R.attr.srlEnableHorizontalDrag, R.attr.srlPrimaryColor};
        public static final int ClassicsFooter_srlAccentColor = 0x00000000;
        public static final int ClassicsFooter_srlClassicsSpinnerStyle = 0x00000001;
        public static final int ClassicsFooter_srlDrawableArrow = 0x00000002;
        public static final int ClassicsFooter_srlDrawableArrowSize = 0x00000003;
        public static final int ClassicsFooter_srlDrawableMarginRight = 0x00000004;
        public static final int ClassicsFooter_srlDrawableProgress = 0x00000005;
        public static final int ClassicsFooter_srlDrawableProgressSize = 0x00000006;
        public static final int ClassicsFooter_srlDrawableSize = 0x00000007;
        public static final int ClassicsFooter_srlFinishDuration = 0x00000008;
        public static final int ClassicsFooter_srlPrimaryColor = 0x00000009;
        public static final int ClassicsFooter_srlTextSizeTitle = 0x0000000a;
        public static final int[] ClassicsFooter = new int[]{R.attr.srlAccentColor,
                R.attr.srlClassicsSpinnerStyle, R.attr.srlDrawableArrow, R.attr.srlDrawableArrowSize,
                R.attr.srlDrawableMarginRight, R.attr.srlDrawableProgress, R.attr.srlDrawableProgressSize,
                R.attr.srlDrawableSize, R.attr.srlFinishDuration, R.attr.srlPrimaryColor,
                R.attr.srlTextSizeTitle};
        public static final int ClassicsHeader_srlAccentColor = 0x00000000;
        public static final int ClassicsHeader_srlClassicsSpinnerStyle = 0x00000001;
        public static final int ClassicsHeader_srlDrawableArrow = 0x00000002;
        public static final int ClassicsHeader_srlDrawableArrowSize = 0x00000003;
        public static final int ClassicsHeader_srlDrawableMarginRight = 0x00000004;
        public static final int ClassicsHeader_srlDrawableProgress = 0x00000005;
        public static final int ClassicsHeader_srlDrawableProgressSize = 0x00000006;
        public static final int ClassicsHeader_srlDrawableSize = 0x00000007;
        public static final int ClassicsHeader_srlEnableLastTime = 0x00000008;
        public static final int ClassicsHeader_srlFinishDuration = 0x00000009;
        public static final int ClassicsHeader_srlPrimaryColor = 0x0000000a;
        public static final int ClassicsHeader_srlTextSizeTime = 0x0000000b;
        public static final int ClassicsHeader_srlTextSizeTitle = 0x0000000c;
        public static final int ClassicsHeader_srlTextTimeMarginTop = 0x0000000d;
        public static final int[] ClassicsHeader = new int[]{R.attr.srlAccentColor, R.attr
                .srlClassicsSpinnerStyle, R.attr.srlDrawableArrow, R.attr.srlDrawableArrowSize, R
                .attr.srlDrawableMarginRight, R.attr.srlDrawableProgress, R.attr
                .srlDrawableProgressSize, R.attr.srlDrawableSize, R.attr.srlEnableLastTime, R.attr
                .srlFinishDuration, R.attr.srlPrimaryColor, R.attr.srlTextSizeTime, R.attr
                .srlTextSizeTitle, R.attr.srlTextTimeMarginTop};
        public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 0x00000000;
        public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 0x00000001;
        public static final int[] SmartRefreshLayout_Layout = new int[]{R.attr
                .layout_srlBackgroundColor, R.attr.layout_srlSpinnerStyle};
        public static final int SmartRefreshLayout_srlAccentColor = 0x00000000;
        public static final int SmartRefreshLayout_srlDisableContentWhenLoading = 0x00000001;
        public static final int SmartRefreshLayout_srlDisableContentWhenRefresh = 0x00000002;
        public static final int SmartRefreshLayout_srlDragRate = 0x00000003;
        public static final int SmartRefreshLayout_srlEnableAutoLoadMore = 0x00000004;
        public static final int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind = 0x00000005;
        public static final int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind = 0x00000006;
        public static final int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 0x00000007;
        public static final int SmartRefreshLayout_srlEnableFooterTranslationContent = 0x00000008;
        public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent = 0x00000009;
        public static final int SmartRefreshLayout_srlEnableLoadMore = 0x0000000a;
        public static final int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull = 0x0000000b;
        public static final int SmartRefreshLayout_srlEnableNestedScrolling = 0x0000000c;
        public static final int SmartRefreshLayout_srlEnableOverScrollBounce = 0x0000000d;
        public static final int SmartRefreshLayout_srlEnableOverScrollDrag = 0x0000000e;
        public static final int SmartRefreshLayout_srlEnablePreviewInEditMode = 0x0000000f;
        public static final int SmartRefreshLayout_srlEnablePureScrollMode = 0x00000010;
        public static final int SmartRefreshLayout_srlEnableRefresh = 0x00000011;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 0x00000012;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 0x00000013;
        public static final int SmartRefreshLayout_srlFixedFooterViewId = 0x00000014;
        public static final int SmartRefreshLayout_srlFixedHeaderViewId = 0x00000015;
        public static final int SmartRefreshLayout_srlFooterHeight = 0x00000016;
        public static final int SmartRefreshLayout_srlFooterInsetStart = 0x00000017;
        public static final int SmartRefreshLayout_srlFooterMaxDragRate = 0x00000018;
        public static final int SmartRefreshLayout_srlFooterTranslationViewId = 0x00000019;
        public static final int SmartRefreshLayout_srlFooterTriggerRate = 0x0000001a;
        public static final int SmartRefreshLayout_srlHeaderHeight = 0x0000001b;
        public static final int SmartRefreshLayout_srlHeaderInsetStart = 0x0000001c;
        public static final int SmartRefreshLayout_srlHeaderMaxDragRate = 0x0000001d;
        public static final int SmartRefreshLayout_srlHeaderTranslationViewId = 0x0000001e;
        public static final int SmartRefreshLayout_srlHeaderTriggerRate = 0x0000001f;
        public static final int SmartRefreshLayout_srlPrimaryColor = 0x00000020;
        public static final int SmartRefreshLayout_srlReboundDuration = 0x00000021;
        public static final int[] SmartRefreshLayout = new int[]{R.attr.srlAccentColor, R.attr
                .srlDisableContentWhenLoading, R.attr.srlDisableContentWhenRefresh, R.attr
                .srlDragRate, R.attr.srlEnableAutoLoadMore, R.attr
                .srlEnableClipFooterWhenFixedBehind, R.attr.srlEnableClipHeaderWhenFixedBehind,
                R.attr.srlEnableFooterFollowWhenLoadFinished, R.attr
                        .srlEnableFooterTranslationContent, R.attr
                        .srlEnableHeaderTranslationContent, R.attr.srlEnableLoadMore, R.attr
                        .srlEnableLoadMoreWhenContentNotFull, R.attr.srlEnableNestedScrolling,
                R.attr.srlEnableOverScrollBounce, R.attr.srlEnableOverScrollDrag, R.attr
                        .srlEnablePreviewInEditMode, R.attr.srlEnablePureScrollMode, R.attr
                        .srlEnableRefresh, R.attr.srlEnableScrollContentWhenLoaded, R.attr
                        .srlEnableScrollContentWhenRefreshed, R.attr.srlFixedFooterViewId, R.attr
                        .srlFixedHeaderViewId, R.attr.srlFooterHeight, R.attr
                        .srlFooterInsetStart, R.attr.srlFooterMaxDragRate, R.attr
                        .srlFooterTranslationViewId, R.attr.srlFooterTriggerRate, R.attr
                        .srlHeaderHeight, R.attr.srlHeaderInsetStart, R.attr
                        .srlHeaderMaxDragRate, R.attr.srlHeaderTranslationViewId, R.attr
                        .srlHeaderTriggerRate, R.attr.srlPrimaryColor, R.attr.srlReboundDuration};
        public static final int TwoLevelHeader_srlEnablePullToCloseTwoLevel = 0x00000000;
        public static final int TwoLevelHeader_srlEnableTwoLevel = 0x00000001;
        public static final int TwoLevelHeader_srlFloorDuration = 0x00000002;
        public static final int TwoLevelHeader_srlFloorRage = 0x00000003;
        public static final int TwoLevelHeader_srlMaxRage = 0x00000004;
        public static final int TwoLevelHeader_srlRefreshRage = 0x00000005;
        public static final int[] TwoLevelHeader = new int[]{R.attr.srlEnablePullToCloseTwoLevel,
                R.attr.srlEnableTwoLevel, R.attr.srlFloorDuration, R.attr.srlFloorRage, R.attr
                .srlMaxRage, R.attr.srlRefreshRage};
    }

    public static final class string {
        public static final int srl_component_falsify = 0x7F0D00C1;
        public static final int srl_content_empty = 0x7F0D00C2;
        public static final int srl_footer_failed = 0x7F0D00C3;
        public static final int srl_footer_finish = 0x7F0D00C4;
        public static final int srl_footer_loading = 0x7F0D00C5;
        public static final int srl_footer_nothing = 0x7F0D00C6;
        public static final int srl_footer_pulling = 0x7F0D00C7;
        public static final int srl_footer_refreshing = 0x7F0D00C8;
        public static final int srl_footer_release = 0x7F0D00C9;
        public static final int srl_header_failed = 0x7F0D00CA;
        public static final int srl_header_finish = 0x7F0D00CB;
        public static final int srl_header_loading = 0x7F0D00CC;
        public static final int srl_header_pulling = 0x7F0D00CD;
        public static final int srl_header_refreshing = 0x7F0D00CE;
        public static final int srl_header_release = 0x7F0D00CF;
        public static final int srl_header_secondary = 0x7F0D00D0;
        public static final int srl_header_update = 0x7F0D00D1;
    }

    public static final class mipmap {
        public static final int pull_header_icon = 0x7f0c0021;
        public static final int pull_header_icon_bg = 0x7f0c0022;
    }

    public static final class layout {
        public static final int sun_pull_footer = 0x7F0A0089;

        public static final int sun_pull_header = 0x7F0A008A;
    }

    public static final class id {
        public static final int FixedBehind = 0x7F080003;

        public static final int FixedFront = 0x7F080004;

        public static final int MatchLayout = 0x7F080006;

        public static final int Scale = 0x7F080009;

        public static final int Translate = 0x7F08000A;

        public static final int sun_pull_footer_tv = 0x7F0801E6;
        public static final int sun_pull_header_icon_bg_view = 0x7F0801E7;
        public static final int sun_pull_header_icon_view = 0x7F0801E8;
        public static final int sun_pull_header_tv = 0x7F0801E9;
    }

    public static final class attr {

        public static final int layout_srlBackgroundColor = 0x7f0300c9;
        public static final int layout_srlSpinnerStyle = 0x7f0300ca;
        public static final int srlAccentColor = 0x7f030112;
        public static final int srlAnimatingColor = 0x7f030113;
        public static final int srlClassicsSpinnerStyle = 0x7f030114;
        public static final int srlDisableContentWhenLoading = 0x7f030115;
        public static final int srlDisableContentWhenRefresh = 0x7f030116;
        public static final int srlDragRate = 0x7f030117;
        public static final int srlDrawableArrow = 0x7f030118;
        public static final int srlDrawableArrowSize = 0x7f030119;
        public static final int srlDrawableMarginRight = 0x7f03011a;
        public static final int srlDrawableProgress = 0x7f03011b;
        public static final int srlDrawableProgressSize = 0x7f03011c;
        public static final int srlDrawableSize = 0x7f03011d;
        public static final int srlEnableAutoLoadMore = 0x7f03011e;
        public static final int srlEnableClipFooterWhenFixedBehind = 0x7f03011f;
        public static final int srlEnableClipHeaderWhenFixedBehind = 0x7f030120;
        public static final int srlEnableFooterFollowWhenLoadFinished = 0x7f030121;
        public static final int srlEnableFooterTranslationContent = 0x7f030122;
        public static final int srlEnableHeaderTranslationContent = 0x7f030123;
        public static final int srlEnableHorizontalDrag = 0x7f030124;
        public static final int srlEnableLastTime = 0x7f030125;
        public static final int srlEnableLoadMore = 0x7f030126;
        public static final int srlEnableLoadMoreWhenContentNotFull = 0x7f030127;
        public static final int srlEnableNestedScrolling = 0x7f030128;
        public static final int srlEnableOverScrollBounce = 0x7f030129;
        public static final int srlEnableOverScrollDrag = 0x7f03012a;
        public static final int srlEnablePreviewInEditMode = 0x7f03012b;
        public static final int srlEnablePullToCloseTwoLevel = 0x7f03012c;
        public static final int srlEnablePureScrollMode = 0x7f03012d;
        public static final int srlEnableRefresh = 0x7f03012e;
        public static final int srlEnableScrollContentWhenLoaded = 0x7f03012f;
        public static final int srlEnableScrollContentWhenRefreshed = 0x7f030130;
        public static final int srlEnableTwoLevel = 0x7f030131;
        public static final int srlFinishDuration = 0x7f030132;
        public static final int srlFixedFooterViewId = 0x7f030133;
        public static final int srlFixedHeaderViewId = 0x7f030134;
        public static final int srlFloorDuration = 0x7f030135;
        public static final int srlFloorRage = 0x7f030136;
        public static final int srlFooterHeight = 0x7f030137;
        public static final int srlFooterInsetStart = 0x7f030138;
        public static final int srlFooterMaxDragRate = 0x7f030139;
        public static final int srlFooterTranslationViewId = 0x7f03013a;
        public static final int srlFooterTriggerRate = 0x7f03013b;
        public static final int srlHeaderHeight = 0x7f03013c;
        public static final int srlHeaderInsetStart = 0x7f03013d;
        public static final int srlHeaderMaxDragRate = 0x7f03013e;
        public static final int srlHeaderTranslationViewId = 0x7f03013f;
        public static final int srlHeaderTriggerRate = 0x7f030140;
        public static final int srlMaxRage = 0x7f030141;
        public static final int srlNormalColor = 0x7f030142;
        public static final int srlPrimaryColor = 0x7f030143;
        public static final int srlReboundDuration = 0x7f030144;
        public static final int srlRefreshRage = 0x7f030145;
        public static final int srlTextSizeTime = 0x7f030146;
        public static final int srlTextSizeTitle = 0x7f030147;
        public static final int srlTextTimeMarginTop = 0x7f030148;
    }
}
