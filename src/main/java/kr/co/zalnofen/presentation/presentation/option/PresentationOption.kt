package kr.co.zalnofen.presentation.presentation.option

import kr.co.zalnofen.presentation.presentation.PresentationApplication

class PresentationOption {
    /**
     * isRealApp needs an exact package name match, so any other application id counts as the test
     * build, and it is only valid after the application's onCreate.
     */
    companion object {
        /**
         * 로그 사용 여부
         */
        var LOG_ENABLE = true

        /**
         * 실서버용 앱 패키지명
         */
        val APP_REAL_PACKAGE_NAME = "kr.co.zalnofen.presentation"

        /**
         * 실서버용 앱인지 확인
         *
         * @return 실서버면 true, 아니면 false
         */
        val isRealApp: Boolean
            get() = PresentationApplication.application.packageName == APP_REAL_PACKAGE_NAME

        /**
         * @return 실서버용 앱일 경우 true
         */
        fun isLogEnable(): Boolean {
            return isRealApp
        }
    }
}
